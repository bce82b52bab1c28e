/*
 * Defines a three-member Niagara frozen enum with the tags always, onlyOnce and never at ordinals
 * 0, 1 and 2. Members are singletons held in static fields, and the make factories fetch them by
 * ordinal or by tag from the range all members share. The default is never, the highest ordinal,
 * not the ordinal 0 entry.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the details of switch data master
 * 
 */
@NiagaraType
@NiagaraEnum (range = {
        @Range(ordinal = 0, value = "always"),
        @Range(ordinal = 1, value = "onlyOnce"),
        @Range(ordinal = 2, value = "never")
}, defaultValue = "never"
)
@SuppressWarnings("PMD.UselessParentheses")
public final class BSwitchDataMasterEnum
        extends BFrozenEnum
{

    // Codes must match the annotation ordinals; ONLY_ONCE is 1 and selects onlyOnce.
    public static final int                  ALWAYS     = 0;
    public static final int                  ONLY_ONCE  = 1;
    public static final int                  NEVER      = 2;

    public static final BSwitchDataMasterEnum always     = new BSwitchDataMasterEnum (ALWAYS);

    public static final BSwitchDataMasterEnum onlyOnce   = new BSwitchDataMasterEnum (ONLY_ONCE);

    public static final BSwitchDataMasterEnum never      = new BSwitchDataMasterEnum (NEVER);

    public static BSwitchDataMasterEnum make(final int ordinal)
    {
        return (BSwitchDataMasterEnum) always.getRange().get(ordinal, false);
    }

    public static BSwitchDataMasterEnum make(final String tag)
    {
        // Finds the member by tag, so make with onlyOnce returns the ordinal 1 instance.
        return (BSwitchDataMasterEnum) always.getRange().get(tag);
    }

    private BSwitchDataMasterEnum(final int ordinal)
    {
        super(ordinal);
    }

    // Declared after the instances so never is already assigned here.
    public final static BSwitchDataMasterEnum DEFAULT = never;

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BSwitchDataMasterEnum.class);

}
