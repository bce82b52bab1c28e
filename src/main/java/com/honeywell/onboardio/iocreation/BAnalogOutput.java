/*
 * Component type for an analog output that has no properties of its own and shows the writable
 * numeric point icon.
 */
package com.honeywell.onboardio.iocreation;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAnalogOutput extends BComponent{

    //region Sox
    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BAnalogOutput.class);
    //endregion Sox

    public BIcon getIcon() {return _icon;}
    private static final BIcon _icon = BIcon.std("control/numericPointWr.png");
}
