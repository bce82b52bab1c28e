/*
 * Lists three range states as a frozen Niagara enum: normal, overHighLimit and overHighHighLimit,
 * with ordinals 1 to 3 and normal as DEFAULT. One shared instance exists per state, and the make
 * methods map an ordinal or tag back to it through the range read from normal.
 */
package com.honeywell.smartedgedevices.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
    range =
            {
                    @Range(value = "normal", ordinal = 1),
                    @Range(value = "overHighLimit", ordinal = 2),
                    @Range(value = "overHighHighLimit", ordinal = 3)
            }
)
public final class BOutOfRangeEnum5D
        extends BFrozenEnum
{
    // These must equal the annotation ordinals, as the instances below are built from these
    // values.
    public static final int NORMAL = 1;
    public static final int OVER_HIGH_LIMIT = 2;
    public static final int OVER_HIGH_HIGH_LIMIT = 3;

    public static final BOutOfRangeEnum5D normal = new BOutOfRangeEnum5D(NORMAL);
    public static final BOutOfRangeEnum5D overHighLimit = new BOutOfRangeEnum5D(OVER_HIGH_LIMIT);
    public static final BOutOfRangeEnum5D overHighHighLimit = new BOutOfRangeEnum5D(OVER_HIGH_HIGH_LIMIT);

    public static BOutOfRangeEnum5D make(int ordinal)
    {
        // Example: make(3) returns overHighHighLimit.
        return (BOutOfRangeEnum5D)normal.getRange().get(ordinal, false);
    }

    public static BOutOfRangeEnum5D make(String tag)
    {
        return (BOutOfRangeEnum5D)normal.getRange().get(tag);
    }

    private BOutOfRangeEnum5D(int ordinal)
    {
        super(ordinal);
    }

    //<editor-fold defaultstate="collapsed" desc=" TYPE ">
    public static final Type TYPE = Sys.loadType(BOutOfRangeEnum5D.class);

    public Type getType() { return TYPE; }
    // </editor-fold>

    public static final BOutOfRangeEnum5D DEFAULT = normal ;

}
