/*
 * Defines the fixed set of snap-on I/O universal-input point addresses as a Baja frozen enum.
 * Ordinal 0 is the unset address and ordinals 1 to 16 are the sixteen sio_address_ui slots. Each
 * member is one static instance made by the private constructor. Both make factories resolve
 * members through the enum range declared by the @NiagaraEnum annotation, so callers receive one
 * of those shared instances. getMaxAddress reports the ceiling of 16, and isNull tells whether the
 * unset ordinal is selected.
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
SIO			ADDRESS_UI_01 - ADDRESS_UI_16
@formatter:on
*/
@NiagaraType
@NiagaraEnum(range = {@Range(value = "undefined", ordinal = 0),
        @Range(value = "sio_address_ui_01", ordinal = 1),
        @Range(value = "sio_address_ui_02", ordinal = 2),
        @Range(value = "sio_address_ui_03", ordinal = 3),
        @Range(value = "sio_address_ui_04", ordinal = 4),
        @Range(value = "sio_address_ui_05", ordinal = 5),
        @Range(value = "sio_address_ui_06", ordinal = 6),
        @Range(value = "sio_address_ui_07", ordinal = 7),
        @Range(value = "sio_address_ui_08", ordinal = 8),
        @Range(value = "sio_address_ui_09", ordinal = 9),
        @Range(value = "sio_address_ui_10", ordinal = 10),
        @Range(value = "sio_address_ui_11", ordinal = 11),
        @Range(value = "sio_address_ui_12", ordinal = 12),
        @Range(value = "sio_address_ui_13", ordinal = 13),
        @Range(value = "sio_address_ui_14", ordinal = 14),
        @Range(value = "sio_address_ui_15", ordinal = 15),
        @Range(value = "sio_address_ui_16", ordinal = 16)})
public final class BPBSnaponIOUniversalInputPointAddress extends BPanelbusPointAddress
{
    //@formatter:off
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public static final int UNDEFINED = 0;
// Ordinals equal the slot numbers one to one, so SIO_ADDRESS_UI_05 is slot 5. Lookup goes through
// the annotation's range rather than these ints, so the two must agree.
public static final int SIO_ADDRESS_UI_01 = 1;
public static final int SIO_ADDRESS_UI_02 = 2;
public static final int SIO_ADDRESS_UI_03 = 3;
public static final int SIO_ADDRESS_UI_04 = 4;
public static final int SIO_ADDRESS_UI_05 = 5;
public static final int SIO_ADDRESS_UI_06 = 6;
public static final int SIO_ADDRESS_UI_07 = 7;
public static final int SIO_ADDRESS_UI_08 = 8;
public static final int SIO_ADDRESS_UI_09 = 9;
public static final int SIO_ADDRESS_UI_10 = 10;
public static final int SIO_ADDRESS_UI_11 = 11;
public static final int SIO_ADDRESS_UI_12 = 12;
public static final int SIO_ADDRESS_UI_13 = 13;
public static final int SIO_ADDRESS_UI_14 = 14;
public static final int SIO_ADDRESS_UI_15 = 15;
public static final int SIO_ADDRESS_UI_16 = 16;

// These seventeen objects, undefined plus sixteen slots, are the only instances, because the
// constructor is private and nothing outside this class can add more.
public static final BPBSnaponIOUniversalInputPointAddress undefined = new BPBSnaponIOUniversalInputPointAddress(UNDEFINED);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_01 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_01);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_02 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_02);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_03 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_03);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_04 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_04);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_05 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_05);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_06 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_06);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_07 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_07);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_08 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_08);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_09 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_09);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_10 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_10);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_11 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_11);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_12 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_12);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_13 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_13);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_14 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_14);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_15 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_15);
public static final BPBSnaponIOUniversalInputPointAddress sio_address_ui_16 = new BPBSnaponIOUniversalInputPointAddress(SIO_ADDRESS_UI_16);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //@formatter:on

    public static BPBSnaponIOUniversalInputPointAddress make(int ordinal)
    {
        // Reaches the range shared by every member, using undefined merely as a handle, and
        // returns the member with that ordinal. For example, make(12) yields sio_address_ui_12 and
        // make(0) yields undefined.
        return (BPBSnaponIOUniversalInputPointAddress) undefined.getRange().get(ordinal, false);
    }

    public static BPBSnaponIOUniversalInputPointAddress make(String tag)
    {
        // The tag must be a lower-case name from the annotation, such as "sio_address_ui_03", not
        // the upper-case constant name.
        return (BPBSnaponIOUniversalInputPointAddress) undefined.getRange().get(tag);
    }

    // The ordinal is handed unchanged to BPanelbusPointAddress; keeping this private is what
    // limits the type to the members declared above.
    private BPBSnaponIOUniversalInputPointAddress(int ordinal)
    {
        super(ordinal);
    }

    // Points at the unset address. Static fields initialise in textual order, so this line must
    // stay below undefined or it would capture null.
    public static final BPBSnaponIOUniversalInputPointAddress DEFAULT = undefined;

    public Type getType()
    {
        return TYPE;
    }

    // Registers the class with the Baja type system; getType hands back this single object for
    // every member.
    public static final Type TYPE = Sys.loadType(BPBSnaponIOUniversalInputPointAddress.class);

    public int getMaxAddress()
    {
        // Matches the highest ordinal, so usable slots run 1 to 16 with 0 reserved for undefined.
        // Growing the range means raising this value too.
        return 16;
    }

    public boolean isNull()
    {
        // Only ordinal 0 counts as null; every slot from 1 through 16 answers false.
        return getOrdinal() == UNDEFINED;
    }
}
