/*
 * Fixed enumeration of analog safety positions, 0, 50, 100 and remain, with ordinals 0 through 3.
 * The int constants, the frozen instances and the @NiagaraEnum range must carry the same ordinals,
 * because make(int) and make(String) resolve values through the range that the instances share.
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
                @Range(value = "position0", ordinal = 0 ),
                @Range(value = "position50", ordinal = 1 ),
                @Range(value = "position100", ordinal = 2 ),
                @Range(value = "positionRemain", ordinal = 3 ),
                }
)

public final class BAnalogSafetyPosition
    extends BFrozenEnum
{

    public static final int POSITION_0        = 0x00; // Integer representing position 0
    public static final int POSITION_50       = 0x01; // Integer representing position 50
    public static final int POSITION_100      = 0x02; // Integer representing position 100
    // Remain is ordinal 3, the same ordinal BIODigitalSafetyPosition uses for its remain value.
    public static final int POSITION_REMAIN   = 0x03; // Integer representing position Remain

    public static final BAnalogSafetyPosition position0        = new BAnalogSafetyPosition(POSITION_0);
    public static final BAnalogSafetyPosition position50       = new BAnalogSafetyPosition(POSITION_50);
    public static final BAnalogSafetyPosition position100      = new BAnalogSafetyPosition(POSITION_100);
    public static final BAnalogSafetyPosition positionRemain  = new BAnalogSafetyPosition(POSITION_REMAIN);

    // position0 serves only as a handle on the shared range; the lookup returns the instance with
    // the given ordinal, so make(2) gives position100.
    public static BAnalogSafetyPosition make(int ordinal)  {return (BAnalogSafetyPosition)position0.getRange().get(ordinal, false);}

    // Looks up by the tag strings in the annotation, such as "positionRemain", not by the constant
    // names.
    public static BAnalogSafetyPosition make(String tag) {return (BAnalogSafetyPosition)position0.getRange().get(tag);}

    private BAnalogSafetyPosition(int ordinal) {super(ordinal);}

    // The default is position0, ordinal 0.
    public static final BAnalogSafetyPosition DEFAULT = position0;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BAnalogSafetyPosition.class);

}
