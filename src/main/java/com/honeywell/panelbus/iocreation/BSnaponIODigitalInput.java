/*
 * Declares a Niagara component type for snap-on IO digital input points with no slots of its own.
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
 * <code>BSnaponIODigitalInput</code>
 * 
 * Component type for Electra Panelbus snap-on IO digital input points.
 * 
 */
@NiagaraType
public class BSnaponIODigitalInput extends BComponent
{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSnaponIODigitalInput.class);

    ////////////////////////////////////////////////////////////////
    // Icon
    ////////////////////////////////////////////////////////////////

    public BIcon getIcon()
    {
        return _icon;
    }
    
    /**
     * The icon is static and shared by all instances; BDigitalInput uses the same image.
     */
    private static final BIcon _icon = BIcon.std("control/booleanPoint.png");

}
