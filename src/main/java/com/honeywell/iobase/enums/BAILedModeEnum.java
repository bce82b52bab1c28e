package com.honeywell.iobase.enums;

import com.honeywell.iobase.util.HonIOToolkit;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum for the LED mode; the constants below must match these ordinals.
 */
@NiagaraType
@NiagaraEnum(
        range =
                {
                @Range(value = "off", ordinal = 0),
                @Range(value = "red", ordinal = 1),
                @Range(value = "yellow", ordinal = 2),
                @Range(value = "green", ordinal = 3),
                }
)

public final class BAILedModeEnum
    extends BFrozenEnum
{

    // Each int must equal the ordinal declared for its tag in the annotation.
    public static final int OFF      = 0x00;        // Integer representing OFF
    public static final int RED      = 0x01;        // Integer representing RED
    public static final int YELLOW   = 0x02;        // Integer representing YELLOW
    public static final int GREEN    = 0x03;        // Integer representing GREEN

    // One shared instance exists per ordinal, so compare by identity or by ordinal.
    public static final BAILedModeEnum off      = new BAILedModeEnum(OFF); // The static objects
    public static final BAILedModeEnum red      = new BAILedModeEnum(RED);
    public static final BAILedModeEnum yellow   = new BAILedModeEnum(YELLOW);
    public static final BAILedModeEnum green    = new BAILedModeEnum(GREEN);

    // With the false flag, an ordinal outside 0 to 3 is not looked up in a wider dynamic range.
    public static BAILedModeEnum make(int ordinal)  {return (BAILedModeEnum)off.getRange().get(ordinal, false);}

    // Lookup is by the exact tag names declared above.
    public static BAILedModeEnum make(String tag) {return (BAILedModeEnum)off.getRange().get(tag);}

    private BAILedModeEnum(int ordinal) {super(ordinal);}

    // LEDs default to off.
    public static final BAILedModeEnum DEFAULT = off;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    // The type is loaded once per class and returned by getType.
    public static final Type TYPE = Sys.loadType(BAILedModeEnum.class);

//////////////////////////////////////////////////////////////
// Display
//////////////////////////////////////////////////////////////

    /**
     * Get the display tag for this enum.
     *
     * Looks up the text in the lexicon using the type name and tag as key.
     */
    @Override
    public String getDisplayTag(Context cx)
    {
        // Display text comes from the lexicon, falling back to the framework's default tag text.
        String tagDispName;
        String lexKey;

        //Lexicon key is "<typeName>.<tag>"
        lexKey = TYPE.getTypeName() + "." + getTag();
        // For example, the red value looks up the key "BAILedModeEnum.red".
        tagDispName = HonIOToolkit.getText(lexKey);
        // A missing lexicon entry gives null, and the framework text is used instead.
        if ( tagDispName != null )
            return tagDispName;

        return super.getDisplayTag(cx);    // Just pass on the call to the parent.
    }
}
