/*
 * Lists the eight analog-input point addresses as a Baja frozen enum, with ordinal 0 as undefined
 * and ordinals 1 to 8 as the address_ai slots. The static instances are the only members. The make
 * factories return them by ordinal or tag through the annotation-built range. getMaxAddress
 * reports 8 and isNull marks the unset ordinal.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
@formatter:off
USAGE		ANALOG INPUT POINT
Panelbus	ADDRESS_AI_01 - ADDRESS_AI_08
@formatter:on
*/
@NiagaraType
@NiagaraEnum(range = {@Range(value = "undefined", ordinal = 0),
        @Range(value = "address_ai_01", ordinal = 1),
        @Range(value = "address_ai_02", ordinal = 2),
        @Range(value = "address_ai_03", ordinal = 3),
        @Range(value = "address_ai_04", ordinal = 4),
        @Range(value = "address_ai_05", ordinal = 5),
        @Range(value = "address_ai_06", ordinal = 6),
        @Range(value = "address_ai_07", ordinal = 7),
        @Range(value = "address_ai_08", ordinal = 8)})
public final class BPanelbusAnalogInputPointAddress extends BPanelbusPointAddress
{
    //@formatter:off
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public static final int UNDEFINED = 0;
// Each value equals its slot number, so ADDRESS_AI_04 is 4, mirroring the ordinals in the
// annotation.
public static final int ADDRESS_AI_01 = 1;
public static final int ADDRESS_AI_02 = 2;
public static final int ADDRESS_AI_03 = 3;
public static final int ADDRESS_AI_04 = 4;
public static final int ADDRESS_AI_05 = 5;
public static final int ADDRESS_AI_06 = 6;
public static final int ADDRESS_AI_07 = 7;
public static final int ADDRESS_AI_08 = 8;

// With the constructor private, these nine objects, undefined plus eight slots, are the whole set.
public static final BPanelbusAnalogInputPointAddress undefined = new BPanelbusAnalogInputPointAddress(UNDEFINED);
public static final BPanelbusAnalogInputPointAddress address_ai_01 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_01);
public static final BPanelbusAnalogInputPointAddress address_ai_02 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_02);
public static final BPanelbusAnalogInputPointAddress address_ai_03 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_03);
public static final BPanelbusAnalogInputPointAddress address_ai_04 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_04);
public static final BPanelbusAnalogInputPointAddress address_ai_05 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_05);
public static final BPanelbusAnalogInputPointAddress address_ai_06 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_06);
public static final BPanelbusAnalogInputPointAddress address_ai_07 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_07);
public static final BPanelbusAnalogInputPointAddress address_ai_08 = new BPanelbusAnalogInputPointAddress(ADDRESS_AI_08);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //@formatter:on

    public static BPanelbusAnalogInputPointAddress make(int ordinal)
    {
        // undefined is only the handle to the shared range. For example, make(3) returns
        // address_ai_03 and make(0) returns undefined.
        return (BPanelbusAnalogInputPointAddress) undefined.getRange().get(ordinal, false);
    }

    public static BPanelbusAnalogInputPointAddress make(String tag)
    {
        // Expects annotation tags such as "address_ai_02", not the constant names.
        return (BPanelbusAnalogInputPointAddress) undefined.getRange().get(tag);
    }

    private BPanelbusAnalogInputPointAddress(int ordinal)
    {
        super(ordinal);
    }

    // The unset address; it must stay declared after undefined because static fields initialise in
    // textual order.
    public static final BPanelbusAnalogInputPointAddress DEFAULT = undefined;

    public Type getType()
    {
        return TYPE;
    }

    // The Baja Type for this class, returned by getType for every member.
    public static final Type TYPE = Sys.loadType(BPanelbusAnalogInputPointAddress.class);

    public int getMaxAddress()
    {
        // The highest ordinal, so valid analog-input slots are 1 to 8 and 0 means none.
        return 8;
    }

    public boolean isNull()
    {
        // Only ordinal 0 reports null; ordinals 1 to 8 do not.
        return getOrdinal() == UNDEFINED;
    }
}
