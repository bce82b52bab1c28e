/*
 * Fixed two-value enumeration choosing metric or English units. The annotation gives no explicit
 * ordinals, so the range numbers the tags in declaration order, metric 0 and then english 1.
 * METRIC and ENGLISH must follow that order, and swapping the two @Range entries would leave the
 * constants pointing at the wrong tags.
 */
package com.honeywell.iobase.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range =
                {
                @Range("metric"),
                @Range("english"),
                }
)

public final class BIOUnitConversion
    extends BFrozenEnum
{

    public static final int METRIC          = 0x0;        // Integer representing Metric
    public static final int ENGLISH         = 0x1;        // Integer representing English


    public static final BIOUnitConversion metric        = new BIOUnitConversion(METRIC); // The static objects
    public static final BIOUnitConversion english       = new BIOUnitConversion(ENGLISH);


    // Resolves through metric's range, so make(1) returns english.
    public static BIOUnitConversion make(int ordinal)  {return (BIOUnitConversion)metric.getRange().get(ordinal, false);}

    public static BIOUnitConversion make(String tag) {return (BIOUnitConversion)metric.getRange().get(tag);}

    private BIOUnitConversion(int ordinal) {super(ordinal);}

    public static final BIOUnitConversion DEFAULT = metric;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIOUnitConversion.class);

}
