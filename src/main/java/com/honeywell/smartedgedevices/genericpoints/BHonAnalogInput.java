package com.honeywell.smartedgedevices.genericpoints;

import javax.baja.control.BNumericPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A numeric point whose value comes from a proxy extension and can be held at a fixed value with
 * the override action until auto is invoked.
 */
@NiagaraType
@NiagaraProperty(
  name="overrideValue",
  type="BStatusNumeric",
  defaultValue="new BStatusNumeric(0, BStatus.nullStatus)"
)
@NiagaraActions(
  {
    // A NaN default means invoking override without entering a value pushes NaN as the overridden
    // value.
    @NiagaraAction(
      name="override",
      parameterType="BDouble",
      defaultValue="BDouble.NaN"
    ),
    @NiagaraAction(
      name="auto"
    )
  }
)
public class BHonAnalogInput
  extends BNumericPoint {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "overrideValue"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>overrideValue</i> property.
   * @see #getOverrideValue
   * @see #setOverrideValue
   */
  public static final Property overrideValue = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus) ,null);
  
  /**
   * Get the <i>overrideValue</i> property.
   * @see #overrideValue
   */
  public BStatusNumeric getOverrideValue() { return (BStatusNumeric)get(overrideValue); }
  
  /**
   * Set the <i>overrideValue</i> property.
   * @see #overrideValue
   */
  public void setOverrideValue(BStatusNumeric v) { set(overrideValue,v,null); }

  ////////////////////////////////////////////////////////////////
  // Action "override"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>override</i> action.
   * @see #override(BDouble parameter)
   */
  public static final Action override = newAction(0,BDouble.NaN,null);
  
  /**
   * Invoke the <i>override</i> action.
   * @see #override
   */
  public void override(BDouble parameter) { invoke(override,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "auto"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>auto</i> action.
   * @see #auto()
   */
  public static final Action auto = newAction(0,null);
  
  /**
   * Invoke the <i>auto</i> action.
   * @see #auto
   */
  public void auto() { invoke(auto,null,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonAnalogInput.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  public void atSteadyState() throws Exception {    
    // The parent start-up runs first, so any stored override is reapplied on top of it.
    super.atSteadyState();
    
    // A null status on overrideValue means no override is active; a non-null one survives a
    // restart and is pushed back to the proxy here.
    if (!getOverrideValue().getStatus().isNull()) {
      ((BProxyExt) getProxyExt()).readOk((BStatusValue) getOverrideValue().newCopy());
    }

  }

  // Pushes the value to the proxy with overridden status, then keeps a copy in overrideValue so
  // atSteadyState can reapply it after a restart.
  public void doOverride(BDouble value) {
    BStatusNumeric status = new BStatusNumeric(value.getDouble(), BStatus.overridden);
    ((BProxyExt) getProxyExt()).readOk(status);
    // The active level is set after readOk, so the proxy receives the status without it and only
    // the stored copy carries it.
    status.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
    
    // A copy is stored so the property does not share its instance with the status passed to the
    // proxy.
    setOverrideValue((BStatusNumeric) status.newCopy());
    
    
  }

  // Marks the override as inactive by setting a null status; the proxy keeps its last value until
  // the next read.
  public void doAuto() {
    // This must match the property default so atSteadyState treats the point as not overridden.
    setOverrideValue(new BStatusNumeric(0, BStatus.nullStatus));
    
    // clear the overridden bit on the proxy's read value
    BStatus rStatus = BStatus.make(((BProxyExt) getProxyExt()).getReadValue().getStatus().getBits() & ~(32));
    ((BProxyExt) getProxyExt()).getReadValue().setStatus(rStatus);
  }
}
