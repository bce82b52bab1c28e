/*
 * Extends a numeric proxy point with operator override, an auto action and alarm support. Override
 * stores an overridden value in overrideValue and reports a copy to the proxy extension as a good
 * read; auto clears it and republishes the proxy's read value as stale. An AlarmSupport built from
 * alarmSourceInfo exists only between started and stopped. resetFault uses it to return the source
 * to normal, and ackAlarm uses it to acknowledge a record and clear the unacked flag on the
 * proxy's read status. Changes to the point facets are copied onto the override action.
 */
package com.honeywell.iobase.point;

import com.honeywell.iobase.util.HonIOToolkit;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.control.BNumericPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType  
@NiagaraProperties({
 // The default comes from initAlarmSourceInfo, which must be static because the property slot is
 // built in a static field initializer.
 @NiagaraProperty(
   name = "overrideValue",
  type = "BStatusValue",
  defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
  flags = 5
 ),
 @NiagaraProperty(
   name = "alarmSourceInfo",
   type = "BAlarmSourceInfo",
   defaultValue = "initAlarmSourceInfo()" 
 )    
})
@NiagaraActions
(
 {
   // With no argument the override value is NaN, which doOverride stores as is.
   @NiagaraAction
   (
     name = "override",
     flags = 256,
     parameterType = "BDouble",
     defaultValue = "BDouble.NaN"
   ),
   @NiagaraAction
   (
     name = "auto",
     flags = 256
   ),    
   @NiagaraAction
    (
    	name = "set",
    	parameterType = "BLong",
    	defaultValue = "BLong.make(0)",
    	flags = 4
    ),     
   @NiagaraAction
   (
     name = "ackAlarm",
     flags = 4,
     parameterType = "BAlarmRecord",
     defaultValue = "new BAlarmRecord()",
     returnType = "BBoolean" 
   )
 }
)
public abstract class BIONumericPoint 
  extends BNumericPoint 
  implements BIAlarmSource
{
  public BStatusValue getOverrideValue() 
  { 
    return (BStatusValue)get(overrideValue);   		
  }
  
  public void setOverrideValue(BStatusValue v) 
  { 
    set(overrideValue, v, null);               
  }

  public BAlarmSourceInfo getAlarmSourceInfo() 
  { 
    return (BAlarmSourceInfo)get(alarmSourceInfo);   		
  }

  public void setAlarmSourceInfo(BAlarmSourceInfo v) 
  { 
    set(alarmSourceInfo, v, null);               
  }
  
  // Null before started and after stopped. doAckAlarm guards against this with isRunning, while
  // resetFault relies on its catch block.
  protected AlarmSupport alarmSupport;
  
  @Override
  public void started() throws Exception
  {
    super.started();
    // Reads the alarm class from alarmSourceInfo once, at start, and hands this point to
    // AlarmSupport as the alarm source.
    alarmSupport = new AlarmSupport(this, getAlarmSourceInfo().getAlarmClass());  	
  }
  
  
  @Override
  public void stopped() throws Exception
  {
  	alarmSupport = null;
    super.stopped();
  }
  
  // Sends the source to normal through AlarmSupport, with a toState facet naming the normal alarm
  // state. Any exception is logged and swallowed, including the NullPointerException from a null
  // alarmSupport when the point is stopped.
  public void resetFault() 
  {
  	try 
  	{
      BFacets toState = BFacets.make("toState", BString.make(BAlarmState.normal.getTag()));
		alarmSupport.toNormal(toState, Context.NULL);
	} catch (Exception e) 
	{
		HonIOToolkit.error("Cannot reset fault ", e);
	} 
  }
  
  // Builds the default alarm texts as BFormat patterns resolved against this point. The source
  // name comes from the parent's display name, the offnormal and normal texts from lexicon keys,
  // and the fault text from the proxy extension's faultCause.
  static BAlarmSourceInfo initAlarmSourceInfo()
  { 
    BAlarmSourceInfo asi = new BAlarmSourceInfo();
    asi.setSourceName(BFormat.make("%parent.displayName%"));    
    
    asi.setToOffnormalText(BFormat.make("%lexicon(clPanelBus:point.alarm)%"));
    
    asi.setToNormalText(BFormat.make("%lexicon(clPanelBus:point.ok)%"));
    asi.setToFaultText(BFormat.make("%proxyExt.faultCause%"));
    return asi;
  }
  
/////////////////////////////////////////////////////////////////////////////////
// BIAlarmSource
/////////////////////////////////////////////////////////////////////////////////
  
	
	public void doSet(BLong status) 
	{
	}
  
  public BBoolean doAckAlarm(BAlarmRecord ackRequest) 
  {
  	// A stopped point has no AlarmSupport, so the request is refused with false.
  	if (!isRunning()) return BBoolean.make(false);
	try 
	{
		alarmSupport.ackAlarm(ackRequest);

		// After the record is acknowledged, the unacked-alarm bit is cleared on the proxy's read
		// status and the value is written back with setReadValue.
		BStatusValue statusValue = ((BProxyExt)getProxyExt()).getReadValue();
		statusValue.setStatus(BStatus.makeUnackedAlarm(statusValue.getStatus(), false));
		((BProxyExt)getProxyExt()).setReadValue(statusValue);
		
		return BBoolean.TRUE;
	} catch (Exception exception) 
	{
		// Any failure in acknowledging or updating the status is logged and reported as false. If
		// ackAlarm itself throws, the read status is left unchanged.
		HonIOToolkit.error("Cannot Acknowledge Alarm", exception);
	}
	return BBoolean.FALSE;
  }
  
/////////////////////////////////////////////////////////////////////////////////
// Override
/////////////////////////////////////////////////////////////////////////////////
  
  public void doOverride(BDouble value)
  {
  	// value.getDouble() is stored unchecked, so NaN from the action default becomes the overridden
  	// value.
  	BStatusNumeric newValue = new BStatusNumeric(value.getDouble(), BStatus.overridden);
  	newValue.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
  	// As in the boolean point, overrideValue is set first and the proxy receives a separate copy.
  	setOverrideValue(newValue);
  	((BProxyExt)getProxyExt()).readOk((BStatusValue)newValue.newCopy()); 
  }
  
  public void doAuto()
  {
    setOverrideValue(new BStatusNumeric(0, BStatus.nullStatus));
    BProxyExt proxyExt = (BProxyExt)getProxyExt();
    // Keeps the number from the current read and marks it stale. For example, 21.5 {overridden}
    // after an override becomes 21.5 {stale}. The cast throws if the read value is not a BDouble.
    proxyExt.readOk(new BStatusNumeric(((BDouble)proxyExt.getReadValue().getValueValue()).getDouble(), BStatus.stale));
  }

  @Override
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    // Changes applied while the component is being decoded are ignored, so facets loaded from
    // storage do not trigger the copy below.
    if( cx != null && cx.equals(Context.decoding)) return;
    if (prop.equals(facets))
    {    	 
      BFacets f = getFacets();
      if (f != null)
      {
        // Each facets change puts a fresh copy of the point facets on the override action slot, so
        // the action is described with the same facets as the point. Null facets are skipped.
        setFacets(override, (BFacets)f.newCopy());
      }            	
    }
  }  
  
////////////////////////////////////////////////////////////////
// Definitions
//////////////////////////////////////////////////////////////// 

  //////////////////////////////////////////////////////////////////
  // Property "overrideValue"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code overrideValue} property.
   * @see #getOverrideValue
   * @see #setOverrideValue
   */
  public static final Property overrideValue = newProperty(5, new BStatusNumeric(0, BStatus.nullStatus), null);

  //////////////////////////////////////////////////////////////////
  // Property "alarmSourceInfo"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmSourceInfo} property.
   * @see #getAlarmSourceInfo
   * @see #setAlarmSourceInfo
   */
  public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);

  //////////////////////////////////////////////////////////////////
  // Action "override"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code override} action.
   * @see #override(BDouble parameter)
   */
  public static final Action override = newAction(256, BDouble.NaN, null);
  
  /**
   * Invoke the {@code override} action.
   * @see #override
   */
  public void override(BDouble parameter) {  invoke(override, parameter, null); }

  //////////////////////////////////////////////////////////////////
  // Action "auto"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code auto} action.
   * @see #auto()
   */
  public static final Action auto = newAction(256, null);
  
  /**
   * Invoke the {@code auto} action.
   * @see #auto
   */
  public void auto() {  invoke(auto, null, null); }

  //////////////////////////////////////////////////////////////////
  // Action "set"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code set} action.
   * @see #set(BLong parameter)
   */
  public static final Action set = newAction(4, BLong.make(0), null);
  
  /**
   * Invoke the {@code set} action.
   * @see #set
   */
  public void set(BLong parameter) {  invoke(set, parameter, null); }

  //////////////////////////////////////////////////////////////////
  // Action "ackAlarm"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ackAlarm} action.
   * @see #ackAlarm(BAlarmRecord parameter)
   */
  public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);
  
  /**
   * Invoke the {@code ackAlarm} action.
   * @see #ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /** The type instance for this class. */
  public static final Type TYPE = Sys.loadType(BIONumericPoint.class);
}
