package com.honeywell.honplantcontroller.hmi.helper;

import com.honeywell.iobase.util.BHonNotification;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Notification of the plant controller and its HMI, raised to refresh the views after a change;
 * a {@link BHonNotification}, so the refresh and title/message keys read the same.
 */
@NiagaraType
public class BHMINotification extends BHonNotification {

    /**
     * No slots of its own; it carries just what BHonNotification carries.
     */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHMINotification.class);
}
