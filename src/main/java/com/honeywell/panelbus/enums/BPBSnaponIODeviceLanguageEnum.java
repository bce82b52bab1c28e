/*
 * Defines the five languages a Panelbus snap-on IO device can use as a frozen Niagara enum. The
 * make methods return the shared instance for an ordinal or a tag. getDisplayTag shows a lexicon
 * text for each language when one exists and otherwise the framework's text.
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
 * PB Snapon IO Device Language Enum
 *
 */
@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range("english"),
      @Range("german"),
      @Range("french"),
      @Range("spanish"),
      @Range("italian")
    }
  )
public final class BPBSnaponIODeviceLanguageEnum
  extends BFrozenEnum
{
	// The range entries carry no ordinals of their own, and these constants 0 to 4 follow the same
	// order with english first, so keep both lists in the same order when a language is added or
	// moved.
	public static final int ENGLISH = 0; 
	public static final int GERMAN = 1; 
	public static final int FRENCH = 2;
	public static final int SPANISH = 3;
	public static final int ITALIAN = 4;
	public static final BPBSnaponIODeviceLanguageEnum english = new BPBSnaponIODeviceLanguageEnum(ENGLISH);
	public static final BPBSnaponIODeviceLanguageEnum german = new BPBSnaponIODeviceLanguageEnum(GERMAN);
	public static final BPBSnaponIODeviceLanguageEnum french = new BPBSnaponIODeviceLanguageEnum(FRENCH);
	public static final BPBSnaponIODeviceLanguageEnum spanish = new BPBSnaponIODeviceLanguageEnum(SPANISH);
	public static final BPBSnaponIODeviceLanguageEnum italian = new BPBSnaponIODeviceLanguageEnum(ITALIAN);
	
	public static BPBSnaponIODeviceLanguageEnum make(int ordinal)
	{ 
    // english is only the handle used to reach the range shared by all five instances.
    return (BPBSnaponIODeviceLanguageEnum)english.getRange().get(ordinal, false);
	}
	
	public static BPBSnaponIODeviceLanguageEnum make(String tag)
	{ 
    return (BPBSnaponIODeviceLanguageEnum)english.getRange().get(tag); 
	}
	
	private BPBSnaponIODeviceLanguageEnum(int ordinal)
	{ 
		super(ordinal); 
	}
	
	// The default is english, ordinal 0.
	public static final BPBSnaponIODeviceLanguageEnum DEFAULT = english;

	public Type getType() 
	{
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BPBSnaponIODeviceLanguageEnum.class);
	
    @Override
    public String getDisplayTag(Context cx) {
        // The key is the type name, a dot and the tag, for example the type name followed by
        // ".german". If the lexicon returns null, the framework's display tag is used, with the
        // Context passed on to it.
        String lexKey = TYPE.getTypeName() + "." + getTag();
        String tagDispName = PanelbusToolkit.getText(lexKey);
        if (tagDispName != null)
            return tagDispName;
        return super.getDisplayTag(cx);
    }	
}
