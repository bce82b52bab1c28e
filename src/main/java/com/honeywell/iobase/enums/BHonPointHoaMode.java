/*
 * Fixed hand/off/auto mode enumeration with ordinals 1 for auto, 2 for off and 3 for hand. No
 * value is declared at ordinal 0, so 0 is not a member of this range. Lookups by ordinal or by tag
 * go through the range that the three instances share.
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
                @Range(value = "auto", ordinal = 1),
                @Range(value = "off", ordinal = 2),
                @Range(value = "hand", ordinal = 3),
                }
)

public final class BHonPointHoaMode
    extends BFrozenEnum
{

    public static final int AUTO      = 0x01;         // Integer representing AUTO
    public static final int OFF       = 0x02;         // Integer representing OFF
    public static final int HAND      = 0x03;         // Integer representing HAND

    public static final BHonPointHoaMode auto       = new BHonPointHoaMode(AUTO); // The static objects
    public static final BHonPointHoaMode off        = new BHonPointHoaMode(OFF);
    public static final BHonPointHoaMode hand       = new BHonPointHoaMode(HAND);

    // auto serves only as a handle on the range, and make(3) returns hand.
    public static BHonPointHoaMode make(int ordinal)  {return (BHonPointHoaMode)auto.getRange().get(ordinal, false);}

    public static BHonPointHoaMode make(String tag) {return (BHonPointHoaMode)auto.getRange().get(tag);}

    private BHonPointHoaMode(int ordinal) {super(ordinal);}

    // The default is auto, the lowest declared ordinal, rather than any zero value.
    public static final BHonPointHoaMode DEFAULT = auto;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHonPointHoaMode.class);
}
