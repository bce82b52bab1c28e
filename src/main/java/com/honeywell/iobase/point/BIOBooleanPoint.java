/*
 * Gives a boolean proxy point operator override actions. Active and inactive build an overridden
 * status value, store it in overrideValue and push a copy to the proxy extension as a successful
 * read. Auto resets overrideValue to its null default and re-reports the proxy's current read
 * value marked stale. Each action casts the proxy extension to BProxyExt, so it throws a
 * ClassCastException if the point carries another kind of extension.
 */
package com.honeywell.iobase.point;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType  
@NiagaraProperty(
  name = "overrideValue",
  type = "BStatusValue",
  defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
  flags = 5
)
@NiagaraActions
(
  {
    @NiagaraAction(
      name = "active",
      flags = 256
    ),
    @NiagaraAction(
      name = "inactive",
      flags = 256
    ),
    @NiagaraAction(
      name = "auto",
      flags = 256
    )
  }
)
public abstract class BIOBooleanPoint 
	extends BBooleanPoint
{
  public BStatusValue getOverrideValue() 
  { 
    return (BStatusValue)get(overrideValue);   		
  }
  
  public void setOverrideValue(BStatusValue v) 
  { 
    set(overrideValue, v, null);               
  }

  // Forces the point to true with overridden status, tagged with an activeLevel facet holding
  // priority level 8.
  public void doActive()
  {
  	BStatusBoolean newValue = new BStatusBoolean(true, BStatus.overridden);
  	// setStatus adds the activeLevel facet to the status itself, so the facet travels with the
  	// value into both overrideValue and the proxy read.
  	newValue.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
  	// overrideValue is set before the read is reported. The proxy gets a new copy, so its read
  	// value is a separate instance from the one stored in overrideValue.
  	setOverrideValue(newValue);
  	((BProxyExt)getProxyExt()).readOk((BStatusValue)newValue.newCopy());
  }
  
  // Same steps as doActive with the value false; keep the two in step when changing either one.
  public void   doInactive()
  {
  	BStatusBoolean newValue = new BStatusBoolean(false, BStatus.overridden);
  	newValue.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
  	setOverrideValue(newValue);
  	((BProxyExt)getProxyExt()).readOk((BStatusValue)newValue.newCopy());  
  }
  
  // Ends the override by resetting overrideValue and republishing the proxy's current read value
  // with stale status.
  public void doAuto()
  {
  	// Same value as the property default: false with null status.
  	setOverrideValue(new BStatusBoolean(false, BStatus.nullStatus));
  	BProxyExt proxyExt = (BProxyExt)getProxyExt();
  	// Keeps only the boolean from the current read value and replaces its status with stale. For
  	// example, a read of true {overridden} after doActive becomes true {stale}. The cast throws if
  	// the read value's value is not a BBoolean.
  	proxyExt.readOk(new BStatusBoolean(((BBoolean)proxyExt.getReadValue().getValueValue()).getBoolean(), BStatus.stale));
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
  public static final Property overrideValue = newProperty(5, new BStatusBoolean(false, BStatus.nullStatus), null);

  //////////////////////////////////////////////////////////////////
  // Action "active"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code active} action.
   * @see #active()
   */
  public static final Action active = newAction(256, null);
  
  /**
   * Invoke the {@code active} action.
   * @see #active
   */
  public void active() {  invoke(active, null, null); }

  //////////////////////////////////////////////////////////////////
  // Action "inactive"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code inactive} action.
   * @see #inactive()
   */
  public static final Action inactive = newAction(256, null);
  
  /**
   * Invoke the {@code inactive} action.
   * @see #inactive
   */
  public void inactive() {  invoke(inactive, null, null); }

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
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  /** The type instance for this class. */
  public static final Type TYPE = Sys.loadType(BIOBooleanPoint.class);
}
