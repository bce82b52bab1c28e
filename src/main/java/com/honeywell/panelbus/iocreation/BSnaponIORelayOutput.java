/*
 * Declares a Niagara component type for snap-on IO relay output points with no slots of its own.
 * The static TYPE is loaded once through Sys.loadType and returned by getType, and getIcon returns
 * one shared standard icon.
 */
package com.honeywell.panelbus.iocreation;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <code>BSnaponIORelayOutput</code>
 * 
 * Component type for Electra Panelbus IO8/IOD8 digital output relay points.
 * 
 */
@NiagaraType
public class BSnaponIORelayOutput extends BComponent
{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSnaponIORelayOutput.class);

    ////////////////////////////////////////////////////////////////
    // Icon
    ////////////////////////////////////////////////////////////////

    public BIcon getIcon()
    {
        return _icon;
    }
    /**
     * The icon is static and shared by all instances; BRelayOutput uses the same image.
     */
    private static final BIcon _icon = BIcon.std("control/booleanPointWr.png");
}
