/*
 * Defines a two-member Niagara frozen enum for MAC address filtering. Ordinal 0 is enabled and 1
 * is disabled, the reverse of reading 0 as off, so convert through the constants rather than by
 * arithmetic. The default is disabled.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the details of switch mac address filter
 * 
 */
@NiagaraType
@NiagaraEnum (range = {
        @Range(ordinal = 0, value = "enabled"),
        @Range(ordinal = 1, value = "disabled")
}, defaultValue = "disabled"
)
@SuppressWarnings("PMD.UselessParentheses")
public final class BMACAddressFilterEnum
        extends BFrozenEnum
{

    public static final int                  ENABLED       = 0;
    public static final int                  DISABLED      = 1;

    public static final BMACAddressFilterEnum enabled       = new BMACAddressFilterEnum (ENABLED);

    public static final BMACAddressFilterEnum disabled      = new BMACAddressFilterEnum (DISABLED);

    public static BMACAddressFilterEnum make(final int ordinal)
    {
        // Returns enabled for 0 and disabled for 1, using the range shared by both members.
        return (BMACAddressFilterEnum) enabled.getRange().get(ordinal, false);
    }

    public static BMACAddressFilterEnum make(final String tag)
    {
        return (BMACAddressFilterEnum) enabled.getRange().get(tag);
    }

    private BMACAddressFilterEnum(final int ordinal)
    {
        super(ordinal);
    }

    // Declared after disabled so it refers to an already built member.
    public final static BMACAddressFilterEnum DEFAULT = disabled;

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BMACAddressFilterEnum.class);

}
