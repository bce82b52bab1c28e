/*
 * Defines four LED mode choices for a binary input as a frozen Niagara enum with ordinals 0 to 3,
 * looked up by ordinal or by tag through the make methods.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BI LED Mode Enum
 *
 */

@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range(value = "greenRed",  ordinal = BBILedModeEnum.GREEN_RED),
      @Range(value = "offYellow",  ordinal = BBILedModeEnum.OFF_YELLOW),
      @Range(value = "offRed",  ordinal = BBILedModeEnum.OFF_RED),
      @Range(value = "offGreen",  ordinal = BBILedModeEnum.OFF_GREEN)
    },
    defaultValue = "offYellow"
  )
public final class BBILedModeEnum
  extends BFrozenEnum
{
	public static final int GREEN_RED = 0; 
	public static final int OFF_YELLOW = 1; 
	public static final int OFF_RED = 2; 
	public static final int OFF_GREEN = 3; 
	
	public static final BBILedModeEnum greenRed = new BBILedModeEnum(GREEN_RED);
	public static final BBILedModeEnum offYellow = new BBILedModeEnum(OFF_YELLOW);
	public static final BBILedModeEnum offRed = new BBILedModeEnum(OFF_RED);
	public static final BBILedModeEnum offGreen = new BBILedModeEnum(OFF_GREEN);
	
	public static BBILedModeEnum make(int ordinal)
	{ 
    // greenRed is only a handle to the range shared by all four instances, and the lookup result
    // is cast back to this class.
    return (BBILedModeEnum)greenRed.getRange().get(ordinal, false);
	}
	
	public static BBILedModeEnum make(String tag)
	{ 
    return (BBILedModeEnum)greenRed.getRange().get(tag); 
	}
	
	private BBILedModeEnum(int ordinal)
	{ 
		super(ordinal); 
	}
	
	// The default is offYellow, ordinal 1, matching defaultValue in the annotation rather than
	// greenRed at ordinal 0, so keep the two in step when changing either.
	public static final BBILedModeEnum DEFAULT = offYellow;

	public Type getType() 
	{
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BBILedModeEnum.class);
}
