/*
 * Boolean writable point for onboard I/O whose only change from the standard writable is where it
 * may be placed.
 */
package com.honeywell.onboardio.point;

import javax.baja.control.BBooleanWritable;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIOBooleanWritable
 */
public class BOnboardIOBooleanWritable
    extends BBooleanWritable
{
    ////////////////////////////////////////////////////////////////
    // BOnboardIOBooleanWritable
    ////////////////////////////////////////////////////////////////

    public BOnboardIOBooleanWritable()
    {
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIOBooleanWritable.class);

    public boolean isParentLegal(BComponent c)
    {
        // Accepted only directly under an onboard I/O point device extension or point folder; any
        // other parent is rejected.
        if (c instanceof BOnboardIOPointDeviceExt || c instanceof BOnboardIOPointFolder) return true;
        return false;
    }
}
