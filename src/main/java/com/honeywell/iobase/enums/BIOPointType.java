/*
 * Fixed enumeration of I/O point kinds with ordinals 0x00 through 0x0D. It covers analog and
 * digital inputs and outputs, a floating output, two Snap-on I/O kinds, a universal input/output
 * with its four specialised forms, and a universal input. The int constants, the fourteen
 * instances and the annotated range share the same ordinals, and both make methods resolve through
 * that shared range. The default is analogInput, not the first value, as set by the annotation's
 * defaultValue.
 */
package com.honeywell.iobase.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The defaultValue here and the DEFAULT field below both name analogInput; if one of them changes
 * without the other, the annotation and the class disagree.
 */
@NiagaraType
@NiagaraEnum(
        range =
                {
                @Range(value = "unknown", ordinal = 0x00),
                @Range(value = "analogInput", ordinal = 0x01),
                @Range(value = "analogOutput", ordinal = 0x02),
                @Range(value = "digitalInput", ordinal = 0x03),
                @Range(value = "relayOutput", ordinal = 0x04),
                @Range(value = "floatingOutput", ordinal = 0x05),
                @Range(value = "snapOnIORelayOutput", ordinal = 0x06),
                @Range(value = "snapOnIODigitalInput", ordinal = 0x07),
                @Range(value = "universalInputOutput", ordinal = 0x08),
                @Range(value = "universalIO_analogInput", ordinal = 0x09),
                @Range(value = "universalIO_analogOutput", ordinal = 0x0A),
                @Range(value = "universalIO_digitalInput", ordinal = 0x0B),
                @Range(value = "universalIO_relayOutput", ordinal = 0x0C),
                @Range(value = "universalInput", ordinal = 0xD),
                }, defaultValue = "analogInput"
)
public final class BIOPointType
    extends BFrozenEnum
{
    // Ordinal 0 is unknown, so make(0) returns unknown rather than DEFAULT.
    public static final int UNKNOWN                    = 0x00;        // Integer representing Unknown
    public static final int ANALOG_INPUT               = 0x01;        // Integer representing AI
    public static final int ANALOG_OUTPUT              = 0x02;        // Integer representing AO
    public static final int DIGITAL_INPUT              = 0x03;        // Integer representing DI
    public static final int RELAY_OUTPUT               = 0x04;        // Integer representing BO
    // RELAY_OUTPUT and FLOATING_OUTPUT carry the same BO comment but are separate values with
    // ordinals 4 and 5.
    public static final int FLOATING_OUTPUT            = 0x05;        // Integer representing BO
    public static final int SNAP_ON_IORELAY_OUTPUT     = 0x06;        // Integer representing relay in snapon pnt config
    public static final int SNAP_ON_IODIGITAL_INPUT    = 0x07;        // Integer representing digital in snapon pnt config
    public static final int UNIVERSAL_INPUT_OUTPUT     = 0x08;        // Integer representing UIO
    // The universal input/output forms run from 0x09 to 0x0C, directly after
    // UNIVERSAL_INPUT_OUTPUT at 0x08, and UNIVERSAL_INPUT follows at 0x0D. The annotation writes
    // that last ordinal as 0xD, which is the same number, 13.
    public static final int UNIVERSAL_IO_ANALOG_INPUT   = 0x09;        // Integer representing UIO_AI
    public static final int UNIVERSAL_IO_ANALOG_OUTPUT  = 0x0A;        // Integer representing UIO_AO
    public static final int UNIVERSAL_IO_DIGITAL_INPUT  = 0x0B;        // Integer representing UIO_DI
    public static final int UNIVERSAL_IO_RELAY_OUTPUT   = 0x0C;        // Integer representing UIO_BO
    public static final int UNIVERSAL_INPUT            = 0x0D;        // Integer representing UI

    public static final BIOPointType unknown                    = new BIOPointType(UNKNOWN); // The static objects
    public static final BIOPointType analogInput               = new BIOPointType(ANALOG_INPUT);
    public static final BIOPointType analogOutput              = new BIOPointType(ANALOG_OUTPUT);
    public static final BIOPointType digitalInput              = new BIOPointType(DIGITAL_INPUT);
    public static final BIOPointType relayOutput               = new BIOPointType(RELAY_OUTPUT);
    public static final BIOPointType floatingOutput            = new BIOPointType(FLOATING_OUTPUT);
    public static final BIOPointType snapOnIORelayOutput       = new BIOPointType(SNAP_ON_IORELAY_OUTPUT);
    public static final BIOPointType snapOnIODigitalInput      = new BIOPointType(SNAP_ON_IODIGITAL_INPUT);
    public static final BIOPointType universalInputOutput      = new BIOPointType(UNIVERSAL_INPUT_OUTPUT);
    public static final BIOPointType universalIO_analogInput    = new BIOPointType(UNIVERSAL_IO_ANALOG_INPUT);
    public static final BIOPointType universalIO_analogOutput   = new BIOPointType(UNIVERSAL_IO_ANALOG_OUTPUT);
    public static final BIOPointType universalIO_digitalInput   = new BIOPointType(UNIVERSAL_IO_DIGITAL_INPUT);
    public static final BIOPointType universalIO_relayOutput    = new BIOPointType(UNIVERSAL_IO_RELAY_OUTPUT);
    public static final BIOPointType universalInput            = new BIOPointType(UNIVERSAL_INPUT);

    // unknown serves only as a handle on the range, so make(0x0B) returns
    // universalIO_digitalInput.
    public static BIOPointType make(int ordinal)  {return (BIOPointType)unknown.getRange().get(ordinal, false);}

    // Tags are the ones in the annotation, including the underscored ones such as
    // "universalIO_relayOutput".
    public static BIOPointType make(String tag) {return (BIOPointType)unknown.getRange().get(tag);}

    private BIOPointType(int ordinal) {super(ordinal);}

    public static final BIOPointType DEFAULT = analogInput;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIOPointType.class);
}
