/*
 * Holds the sixteen sio_address_uio point addresses of a snap-on I/O module as a Baja frozen enum.
 * It is laid out exactly like the universal-input address type: ordinal 0 is undefined and
 * ordinals 1 to 16 name the slots. Members exist only as the static instances below. Lookups by
 * ordinal or by tag resolve through the range built from the @NiagaraEnum annotation and return
 * those same shared objects. getMaxAddress gives 16 and isNull flags the unset ordinal, which lets
 * a caller bound and validate an address held as this type.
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
SIO			ADDRESS_UIO_01 - ADDRESS_UIO_16
@formatter:on
*/
@NiagaraType
@NiagaraEnum(range = {@Range(value = "undefined", ordinal = 0),
        @Range(value = "sio_address_uio_01", ordinal = 1),
        @Range(value = "sio_address_uio_02", ordinal = 2),
        @Range(value = "sio_address_uio_03", ordinal = 3),
        @Range(value = "sio_address_uio_04", ordinal = 4),
        @Range(value = "sio_address_uio_05", ordinal = 5),
        @Range(value = "sio_address_uio_06", ordinal = 6),
        @Range(value = "sio_address_uio_07", ordinal = 7),
        @Range(value = "sio_address_uio_08", ordinal = 8),
        @Range(value = "sio_address_uio_09", ordinal = 9),
        @Range(value = "sio_address_uio_10", ordinal = 10),
        @Range(value = "sio_address_uio_11", ordinal = 11),
        @Range(value = "sio_address_uio_12", ordinal = 12),
        @Range(value = "sio_address_uio_13", ordinal = 13),
        @Range(value = "sio_address_uio_14", ordinal = 14),
        @Range(value = "sio_address_uio_15", ordinal = 15),
        @Range(value = "sio_address_uio_16", ordinal = 16)})
public final class BPBSnaponIOUniversaslInputOutputPointAddress extends BPanelbusPointAddress
{
    //@formatter:off
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public static final int UNDEFINED = 0;
// Each constant's value is its slot number, so SIO_ADDRESS_UIO_09 is 9. The annotation's range,
// not these ints, is what make consults, so any edit has to keep the two identical.
public static final int SIO_ADDRESS_UIO_01 = 1;
public static final int SIO_ADDRESS_UIO_02 = 2;
public static final int SIO_ADDRESS_UIO_03 = 3;
public static final int SIO_ADDRESS_UIO_04 = 4;
public static final int SIO_ADDRESS_UIO_05 = 5;
public static final int SIO_ADDRESS_UIO_06 = 6;
public static final int SIO_ADDRESS_UIO_07 = 7;
public static final int SIO_ADDRESS_UIO_08 = 8;
public static final int SIO_ADDRESS_UIO_09 = 9;
public static final int SIO_ADDRESS_UIO_10 = 10;
public static final int SIO_ADDRESS_UIO_11 = 11;
public static final int SIO_ADDRESS_UIO_12 = 12;
public static final int SIO_ADDRESS_UIO_13 = 13;
public static final int SIO_ADDRESS_UIO_14 = 14;
public static final int SIO_ADDRESS_UIO_15 = 15;
public static final int SIO_ADDRESS_UIO_16 = 16;

// The private constructor means these seventeen objects, undefined and sixteen slots, are every
// instance that can exist.
public static final BPBSnaponIOUniversaslInputOutputPointAddress undefined = new BPBSnaponIOUniversaslInputOutputPointAddress(UNDEFINED);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_01 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_01);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_02 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_02);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_03 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_03);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_04 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_04);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_05 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_05);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_06 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_06);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_07 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_07);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_08 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_08);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_09 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_09);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_10 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_10);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_11 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_11);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_12 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_12);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_13 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_13);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_14 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_14);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_15 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_15);
public static final BPBSnaponIOUniversaslInputOutputPointAddress sio_address_uio_16 = new BPBSnaponIOUniversaslInputOutputPointAddress(SIO_ADDRESS_UIO_16);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //@formatter:on

    public static BPBSnaponIOUniversaslInputOutputPointAddress make(int ordinal)
    {
        // Uses undefined only to get at the range that all members share, then picks the entry
        // with that ordinal. For example, make(16) returns sio_address_uio_16 and make(0) returns
        // undefined.
        return (BPBSnaponIOUniversaslInputOutputPointAddress) undefined.getRange().get(ordinal, false);
    }

    public static BPBSnaponIOUniversaslInputOutputPointAddress make(String tag)
    {
        // Matches against the annotation's tags, such as "sio_address_uio_07", so the upper-case
        // constant names will not resolve here.
        return (BPBSnaponIOUniversaslInputOutputPointAddress) undefined.getRange().get(tag);
    }

    // Private, so no instance can appear beyond the declared set; the ordinal goes straight to
    // BPanelbusPointAddress.
    private BPBSnaponIOUniversaslInputOutputPointAddress(int ordinal)
    {
        super(ordinal);
    }

    // DEFAULT is the unset address. It relies on textual static initialisation order, so moving it
    // above undefined would leave it null.
    public static final BPBSnaponIOUniversaslInputOutputPointAddress DEFAULT = undefined;

    public Type getType()
    {
        return TYPE;
    }

    // Loads this class's Baja Type once; getType returns this shared value for all members.
    public static final Type TYPE = Sys.loadType(BPBSnaponIOUniversaslInputOutputPointAddress.class);

    public int getMaxAddress()
    {
        // Equal to the largest ordinal, giving valid slots 1 to 16 with 0 held back for undefined.
        // The range and this value have to change together.
        return 16;
    }

    public boolean isNull()
    {
        // True only for ordinal 0, so a member such as sio_address_uio_01 (ordinal 1) is never
        // null.
        return getOrdinal() == UNDEFINED;
    }
}
