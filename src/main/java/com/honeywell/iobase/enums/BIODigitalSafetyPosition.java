/*
 * Fixed enumeration of digital safety positions: inactive at ordinal 0, active at 2 and remain at
 * 3. Ordinal 1 is not declared, so the range has a gap. make(int) and make(String) look values up
 * through the range that the three instances share.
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
                @Range(value = "positionInactive", ordinal = 0 ),
                @Range(value = "positionActive",   ordinal = 2 ),
                @Range(value = "positionRemain",   ordinal = 3 ),
                }
)

public final class BIODigitalSafetyPosition
    extends BFrozenEnum
{

    public static final int POSITION_INACTIVE   = 0x00; // Integer representing position inactive
    // Active is 2, not 1; the constants, the instances and the annotation all skip 1 and have to
    // change together if that ever changes.
    public static final int POSITION_ACTIVE     = 0x02; // Integer representing position active
    // Remain shares ordinal 3 with BAnalogSafetyPosition.POSITION_REMAIN.
    public static final int POSITION_REMAIN     = 0x03; // Integer representing position remain

    public static final BIODigitalSafetyPosition positionInactive   = new BIODigitalSafetyPosition(POSITION_INACTIVE); // The static objects
    public static final BIODigitalSafetyPosition positionActive     = new BIODigitalSafetyPosition(POSITION_ACTIVE);
    public static final BIODigitalSafetyPosition positionRemain     = new BIODigitalSafetyPosition(POSITION_REMAIN);

    // positionInactive serves only as a handle on the range, and make(3) returns positionRemain.
    public static BIODigitalSafetyPosition make(int ordinal)  {return (BIODigitalSafetyPosition)positionInactive.getRange().get(ordinal, false);}

    public static BIODigitalSafetyPosition make(String tag) {return (BIODigitalSafetyPosition)positionInactive.getRange().get(tag);}

    private BIODigitalSafetyPosition(int ordinal) {super(ordinal);}

    public static final BIODigitalSafetyPosition DEFAULT = positionInactive;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIODigitalSafetyPosition.class);
}
