/*
 * Declares a Niagara component type for universal input or output points with no slots of its own.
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
 * <code>BUniversalInputOutput</code>
 *
 * Component type for Electra Panelbus UIO universal input or output points.
 * 
 */
@NiagaraType
public class BUniversalInputOutput extends BComponent
{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BUniversalInputOutput.class);

    ////////////////////////////////////////////////////////////////
    // Icon
    ////////////////////////////////////////////////////////////////

    public BIcon getIcon()
    {
        return _icon;
    }
    /**
     * The icon is static and shared by all instances; BAnalogInput and BUniversalInput use the
     * same image.
     */
    private static final BIcon _icon = BIcon.std("control/numericPoint.png");
}
