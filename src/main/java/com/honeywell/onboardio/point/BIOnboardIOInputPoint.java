/*
 * Contract an input point offers the driver: raising a fault with a cause text, clearing it, and
 * reporting its current override value.
 */
package com.honeywell.onboardio.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for input point classes.
 */
public interface BIOnboardIOInputPoint
    extends BInterface {

    public static final Type TYPE = Sys.loadType(BIOnboardIOInputPoint.class);

    public void raiseFault(String cause);
    public void resetFault();
   public BStatusValue getOverrideValue();
}
