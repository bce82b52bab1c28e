/*
 * Boolean input point for onboard I/O that the active and inactive actions can force to true or
 * false, and that auto releases. An override stores a status value in overrideValue and passes a
 * copy to the proxy extension as a successful read. Auto clears the stored override and has the
 * proxy extension poll again. The point may only sit under an onboard I/O point device extension
 * or point folder.
 */
package com.honeywell.onboardio.point;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIOBooleanPoint
 */
public class BOnboardIOBooleanPoint
    extends BBooleanPoint
    implements BIOnboardIOInputPoint
{
    ////////////////////////////////////////////////////////////////
    // BOnboardIOBooleanPoint
    ////////////////////////////////////////////////////////////////

    public BOnboardIOBooleanPoint()
    {
    }

    public void raiseFault(String cause) {
    }

    public void resetFault() {
    }

   /**
     * Slot for the {@code overrideValue} property.
     */
    public static final Property overrideValue = newProperty(5, new BStatusBoolean(false, BStatus.nullStatus), null);
    /**
     * When no override is active, this holds false with null status.
     */
    public BStatusValue getOverrideValue() { return (BStatusValue)(get(overrideValue)); }
    public void setOverrideValue(BStatusValue v) { set(overrideValue, v, null); }

    /**
     * Slot for the {@code active} action.
     * Activate point override
     */
    public static final Action active = newAction(256, null);
    /**
     * Invoking the action runs doActive; inactive and auto follow the same pattern.
     */
    public void active() { invoke(active, null, null); }

    public static final Action inactive = newAction(256, null);
    public void inactive() { invoke(inactive, null, null); }

    public static final Action auto = newAction(256, null);
    public void auto() { invoke(auto, null, null); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIOBooleanPoint.class);

    public boolean isParentLegal(BComponent c)
    {
        if (c instanceof BOnboardIOPointDeviceExt || c instanceof BOnboardIOPointFolder) return true;
        return false;
    }

    /**
     * Act on active override
     */
    public void doActive() {
      // The forced value is true with overridden status, and priority level 8 is recorded under
      // its activeLevel status key.
      BStatusBoolean overrideValue = new BStatusBoolean(true, BStatus.overridden);
      overrideValue.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
      BOnboardIOProxyExt ext = (BOnboardIOProxyExt) (getProxyExt());
      // The proxy extension's last raw value is reset to Integer.MIN_VALUE before the override is
      // stored; doInactive and doAuto do the same.
      ext.setLastRawValue(Integer.MIN_VALUE);
      // readOk receives a copy, so the stored property and the value reported to the proxy
      // extension are separate objects.
      setOverrideValue(overrideValue);
      ((BProxyExt) getProxyExt()).readOk((BStatusValue)overrideValue.newCopy());
    }

    /**
     * Act on inactive override
     */
    public void doInactive() {
      // Mirrors doActive, with false as the forced value.
      BStatusBoolean overrideValue = new BStatusBoolean(false, BStatus.overridden);
      overrideValue.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
      BOnboardIOProxyExt ext = (BOnboardIOProxyExt) (getProxyExt());
      ext.setLastRawValue(Integer.MIN_VALUE);
      setOverrideValue(overrideValue);
      ((BProxyExt) getProxyExt()).readOk((BStatusValue)overrideValue.newCopy());
    }

    /**
     * Act on auto
     */
    public void doAuto() {
      setOverrideValue(new BStatusBoolean(false, BStatus.nullStatus));
      BOnboardIOProxyExt ext = (BOnboardIOProxyExt)getProxyExt();
      ext.setLastRawValue(Integer.MIN_VALUE);
      // Polls right away so the point picks up the hardware value once the override is cleared.
      ext.doPoll();
    }
}
