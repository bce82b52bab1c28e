/*
 * Defines a two-choice frozen Niagara enum for custom sensor reading limits, valueInvalid and
 * valueClampedToBoundaries. The make methods look up values in the range shared by both instances.
 * getDisplayTag takes its text from the Panelbus lexicon when an entry exists and otherwise uses
 * the framework's text.
 */
package com.honeywell.panelbus.enums;

import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Custom Sensor Reading Limits Enumeration
 *
 */

@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range(value = "valueInvalid",  ordinal = BCustomSensorReadingLimitsEnum.VALUE_INVALID),
      @Range(value = "valueClampedToBoundaries",  ordinal = BCustomSensorReadingLimitsEnum.VALUE_CLAMPED_TO_BOUNDARIES),
    }
  )
public final class BCustomSensorReadingLimitsEnum
  extends BFrozenEnum
{
	// Ordinals start at 1, not 0, so no instance has ordinal 0, and the default, valueInvalid, has
	// ordinal 1.
	public static final int VALUE_INVALID = 1; 
	public static final int VALUE_CLAMPED_TO_BOUNDARIES = 2; 
	
	public static final BCustomSensorReadingLimitsEnum valueInvalid = new BCustomSensorReadingLimitsEnum(VALUE_INVALID);
	public static final BCustomSensorReadingLimitsEnum valueClampedToBoundaries = new BCustomSensorReadingLimitsEnum(VALUE_CLAMPED_TO_BOUNDARIES);

	public static BCustomSensorReadingLimitsEnum make(int ordinal)	{ 
    // valueInvalid is only the handle used to reach the shared range, and the result is cast back
    // to this class.
    return (BCustomSensorReadingLimitsEnum)valueInvalid.getRange().get(ordinal, false);
	}
	
	public static BCustomSensorReadingLimitsEnum make(String tag)	{ 
    return (BCustomSensorReadingLimitsEnum)valueInvalid.getRange().get(tag); 
	}
	
	private BCustomSensorReadingLimitsEnum(int ordinal)	{ 
		super(ordinal); 
	}
	
	public static final BCustomSensorReadingLimitsEnum DEFAULT = valueInvalid;

	public Type getType() {
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BCustomSensorReadingLimitsEnum.class);

	public BCustomSensorReadingLimitsEnum() {}
	
    @Override
    public String getDisplayTag(Context cx) {
        // As in the other enums here, the key is the type name, a dot and the tag, for example the
        // type name followed by ".valueClampedToBoundaries". A null from the lexicon falls through
        // to the framework's display tag.
        String lexKey = TYPE.getTypeName() + "." + getTag();
        String tagDispName = PanelbusToolkit.getText(lexKey);
        if (tagDispName != null)
            return tagDispName;
        return super.getDisplayTag(cx);
    }	
}
