/*
 * Defines a two-value frozen Niagara enum for a snap-on IO digital safety position, inactive or
 * active. The make methods return the shared instance for an ordinal or a tag.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Snapon IO Digital Safety Position Enum
 *
 */
@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range(value = "positionInactive", ordinal = BPBSnaponIODigitalSafetyPosition.POSITION_INACTIVE),
      @Range(value = "positionActive", ordinal = BPBSnaponIODigitalSafetyPosition.POSITION_ACTIVE)
   }
  )
public final class BPBSnaponIODigitalSafetyPosition
  extends BFrozenEnum
{

    public static final int POSITION_INACTIVE = 0;
	// Active uses ordinal 100, not 1, so the only declared ordinals are 0 and 100, and no constant
	// exists for ordinals 1 through 99.
	public static final int POSITION_ACTIVE = 100; 

	public static final BPBSnaponIODigitalSafetyPosition positionInactive = new BPBSnaponIODigitalSafetyPosition(POSITION_INACTIVE);
	public static final BPBSnaponIODigitalSafetyPosition positionActive = new BPBSnaponIODigitalSafetyPosition(POSITION_ACTIVE);

	public static BPBSnaponIODigitalSafetyPosition make(int ordinal)
	{ 
    // positionInactive is only the handle used to reach the range shared by both instances.
    return (BPBSnaponIODigitalSafetyPosition)positionInactive.getRange().get(ordinal, false);
	}
	
	public static BPBSnaponIODigitalSafetyPosition make(String tag)
	{ 
    return (BPBSnaponIODigitalSafetyPosition)positionInactive.getRange().get(tag); 
	}
	
	private BPBSnaponIODigitalSafetyPosition(int ordinal)
	{ 
		super(ordinal); 
	}
	
	// The default is positionInactive, ordinal 0.
	public static final BPBSnaponIODigitalSafetyPosition DEFAULT = positionInactive;

	public Type getType() 
	{
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BPBSnaponIODigitalSafetyPosition.class);
}
