/*
 * Lists the eight analog-output point addresses as a Baja frozen enum, with ordinal 0 as undefined
 * and ordinals 1 to 8 as the address_ao slots. The static instances are the only members, and both
 * make factories hand back those same objects through the range declared in the annotation.
 * getMaxAddress gives 8 and isNull reports the unset ordinal.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
@formatter:off
USAGE		ANALOG OUTPUT POINT
Panelbus	ADDRESS_AO_01 - ADDRESS_AO_08
@formatter:on
*/
@NiagaraType
@NiagaraEnum(range = {@Range(value = "undefined", ordinal = 0),
        @Range(value = "address_ao_01", ordinal = 1),
        @Range(value = "address_ao_02", ordinal = 2),
        @Range(value = "address_ao_03", ordinal = 3),
        @Range(value = "address_ao_04", ordinal = 4),
        @Range(value = "address_ao_05", ordinal = 5),
        @Range(value = "address_ao_06", ordinal = 6),
        @Range(value = "address_ao_07", ordinal = 7),
        @Range(value = "address_ao_08", ordinal = 8)})
public final class BPanelbusAnalogOutputPointAddress extends BPanelbusPointAddress
{
    //@formatter:off
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public static final int UNDEFINED = 0;
// Slot number and ordinal coincide, so ADDRESS_AO_06 is 6, matching the annotation entry of the
// same name.
public static final int ADDRESS_AO_01 = 1;
public static final int ADDRESS_AO_02 = 2;
public static final int ADDRESS_AO_03 = 3;
public static final int ADDRESS_AO_04 = 4;
public static final int ADDRESS_AO_05 = 5;
public static final int ADDRESS_AO_06 = 6;
public static final int ADDRESS_AO_07 = 7;
public static final int ADDRESS_AO_08 = 8;

// These nine instances, undefined and eight slots, are every member, because the constructor is
// private.
public static final BPanelbusAnalogOutputPointAddress undefined = new BPanelbusAnalogOutputPointAddress(UNDEFINED);
public static final BPanelbusAnalogOutputPointAddress address_ao_01 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_01);
public static final BPanelbusAnalogOutputPointAddress address_ao_02 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_02);
public static final BPanelbusAnalogOutputPointAddress address_ao_03 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_03);
public static final BPanelbusAnalogOutputPointAddress address_ao_04 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_04);
public static final BPanelbusAnalogOutputPointAddress address_ao_05 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_05);
public static final BPanelbusAnalogOutputPointAddress address_ao_06 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_06);
public static final BPanelbusAnalogOutputPointAddress address_ao_07 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_07);
public static final BPanelbusAnalogOutputPointAddress address_ao_08 = new BPanelbusAnalogOutputPointAddress(ADDRESS_AO_08);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //@formatter:on

    public static BPanelbusAnalogOutputPointAddress make(int ordinal)
    {
        // Reaches the shared range through undefined. For example, make(8) yields address_ao_08
        // and make(0) yields undefined.
        return (BPanelbusAnalogOutputPointAddress) undefined.getRange().get(ordinal, false);
    }

    public static BPanelbusAnalogOutputPointAddress make(String tag)
    {
        // Resolves only lower-case annotation tags such as "address_ao_05".
        return (BPanelbusAnalogOutputPointAddress) undefined.getRange().get(tag);
    }

    private BPanelbusAnalogOutputPointAddress(int ordinal)
    {
        super(ordinal);
    }

    // The unset address. Keeping it below undefined matters because a forward read during static
    // initialisation would see null.
    public static final BPanelbusAnalogOutputPointAddress DEFAULT = undefined;

    public Type getType()
    {
        return TYPE;
    }

    // Loads the Baja Type once; getType returns it for all members.
    public static final Type TYPE = Sys.loadType(BPanelbusAnalogOutputPointAddress.class);

    public int getMaxAddress()
    {
        // Equals the top ordinal, so output slots run 1 to 8 with 0 left for undefined.
        return 8;
    }

    public boolean isNull()
    {
        // True only when the ordinal is 0; any assigned slot 1 to 8 gives false.
        return getOrdinal() == UNDEFINED;
    }
}
