/*
 * Enumerates the four valve positions from the table below as a Baja frozen enum whose ordinals 0
 * to 3 are the table's two-bit codes. This makes ordinal and code interchangeable. Unlike the
 * address enums, it extends BFrozenEnum directly and has no undefined member.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
@formatter:off
Value	Effect
00		Drive valve closed
01		Drive valve to 50%
10		Drive valve open
11		Hold last position
@formatter:on
*/
@NiagaraType
@NiagaraEnum(range = {@Range(value = "position0", ordinal = 0),
        @Range(value = "position50", ordinal = 1),
        @Range(value = "position100", ordinal = 2),
        @Range(value = "positionRemain", ordinal = 3)})
public final class BPanelbusAnalogSafetyPosition extends BFrozenEnum
{
    //@formatter:off
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public static final int POSITION_0 = 0;
// In binary, POSITION_50 is 1, code 01, which drives the valve to 50%. POSITION_100 is 2 (10,
// open) and POSITION_REMAIN is 3 (11, hold last position).
public static final int POSITION_50 = 1;
public static final int POSITION_100 = 2;
public static final int POSITION_REMAIN = 3;

public static final BPanelbusAnalogSafetyPosition position0 = new BPanelbusAnalogSafetyPosition(POSITION_0);
public static final BPanelbusAnalogSafetyPosition position50 = new BPanelbusAnalogSafetyPosition(POSITION_50);
public static final BPanelbusAnalogSafetyPosition position100 = new BPanelbusAnalogSafetyPosition(POSITION_100);
public static final BPanelbusAnalogSafetyPosition positionRemain = new BPanelbusAnalogSafetyPosition(POSITION_REMAIN);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //@formatter:on

    public static BPanelbusAnalogSafetyPosition make(int ordinal)
    {
        // position0 is used only to reach the shared range. Ordinal 0 therefore returns position0,
        // meaning drive closed, rather than an unset value.
        return (BPanelbusAnalogSafetyPosition) position0.getRange().get(ordinal, false);
    }

    public static BPanelbusAnalogSafetyPosition make(String tag)
    {
        // Expects the annotation tags position0, position50, position100 or positionRemain.
        return (BPanelbusAnalogSafetyPosition) position0.getRange().get(tag);
    }

    private BPanelbusAnalogSafetyPosition(int ordinal)
    {
        super(ordinal);
    }

    // Defaults to ordinal 0, drive valve closed; it is declared after position0 so it is not null
    // during static initialisation.
    public static final BPanelbusAnalogSafetyPosition DEFAULT = position0;

    public Type getType()
    {
        return TYPE;
    }

    // The Baja Type for this enum, returned by getType for each of the four members.
    public static final Type TYPE = Sys.loadType(BPanelbusAnalogSafetyPosition.class);
}
