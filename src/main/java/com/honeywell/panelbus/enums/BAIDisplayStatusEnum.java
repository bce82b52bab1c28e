/*
 * Defines the fixed set of analog input display states as a frozen Niagara enum, with each state a
 * shared instance carrying an int ordinal and a string tag. Callers get instances through the two
 * make methods, which look them up in the enum range that all instances share. getDisplayTag
 * prefers a Panelbus lexicon entry for the display text and falls back to the framework's text
 * when no entry exists.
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
 * BAI Display Status Enumeration
 *
 */

@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range(value = "normal",  ordinal = BAIDisplayStatusEnum.NORMAL),
      @Range(value = "highLimitAlarm",  ordinal = BAIDisplayStatusEnum.HIGH_LIMIT_ALARM),
      @Range(value = "lowLimitAlarm",  ordinal = BAIDisplayStatusEnum.LOW_LIMIT_ALARM),
      @Range(value = "outOfRange",  ordinal = BAIDisplayStatusEnum.OUT_OF_RANGE),
      @Range(value = "openLoop",  ordinal = BAIDisplayStatusEnum.OPEN_LOOP),
      @Range(value = "shortLoop",  ordinal = BAIDisplayStatusEnum.SHORT_LOOP),
      @Range(value = "unreliableOthers",  ordinal = BAIDisplayStatusEnum.UNRELIABLE_OTHERS)
    }
  )
public final class BAIDisplayStatusEnum
  extends BFrozenEnum
{
	// The ordinals are not contiguous: 0 through 5 are listed, then the last state jumps to 255,
	// so no state is declared for ordinals 6 through 254.
	public static final int NORMAL = 0; 
	public static final int HIGH_LIMIT_ALARM = 1; 
	public static final int LOW_LIMIT_ALARM = 2; 
	public static final int OUT_OF_RANGE = 3; 
	public static final int OPEN_LOOP = 4;
	public static final int SHORT_LOOP = 5;
	public static final int UNRELIABLE_OTHERS = 255;
	
	// The constructor is private, so these seven fields are the only instances this class creates.
	public static final BAIDisplayStatusEnum normal = new BAIDisplayStatusEnum(NORMAL);
	public static final BAIDisplayStatusEnum highLimitAlarm = new BAIDisplayStatusEnum(HIGH_LIMIT_ALARM);
	public static final BAIDisplayStatusEnum lowLimitAlarm = new BAIDisplayStatusEnum(LOW_LIMIT_ALARM);
	public static final BAIDisplayStatusEnum outOfRange = new BAIDisplayStatusEnum(OUT_OF_RANGE);
	public static final BAIDisplayStatusEnum openLoop =  new BAIDisplayStatusEnum(OPEN_LOOP);
	public static final BAIDisplayStatusEnum shortLoop =  new BAIDisplayStatusEnum(SHORT_LOOP);
	public static final BAIDisplayStatusEnum unreliableOthers =  new BAIDisplayStatusEnum(UNRELIABLE_OTHERS);

	// Every instance reaches the same range, so normal serves only as the handle for the lookup,
	// and the result is cast back to this class.
	public static BAIDisplayStatusEnum make(int ordinal)
	{ 
    return (BAIDisplayStatusEnum)normal.getRange().get(ordinal, false);
	}
	
	public static BAIDisplayStatusEnum make(String tag)
	{ 
    return (BAIDisplayStatusEnum)normal.getRange().get(tag); 
	}
	
	private BAIDisplayStatusEnum(int ordinal)
	{ 
		super(ordinal); 
	}
	
	public static final BAIDisplayStatusEnum DEFAULT = normal;

	public Type getType() 
	{
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BAIDisplayStatusEnum.class);
	
    @Override
    public String getDisplayTag(Context cx) {
        // The lexicon key joins the type name and the tag with a dot, so for highLimitAlarm it is
        // the type name followed by ".highLimitAlarm". The Context takes no part in this lookup
        // and is only passed on to the fallback.
        String lexKey = TYPE.getTypeName() + "." + getTag();
        String tagDispName = PanelbusToolkit.getText(lexKey);
        if (tagDispName != null)
            return tagDispName;
        return super.getDisplayTag(cx);
    }	
}
