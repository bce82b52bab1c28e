/*
 * Defines a four-member Niagara frozen enum for port speed, used by SwitchPortConfigDetailsData.
 * The members ten, hundred, thousand and Disconnected sit at ordinals 0 to 3, and the default is
 * Disconnected. Members are singletons that the make factories return from their shared range.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the switch speed that can be ten, hundred,
 * thousand, Disconnected
 * 
 */
@NiagaraType
@NiagaraEnum(range = { @Range(ordinal = 0, value = "ten"), @Range(ordinal = 1, value = "hundred"),
        @Range(ordinal = 2, value = "thousand"), @Range(ordinal = 3, value = "Disconnected") }, defaultValue = "Disconnected")
@SuppressWarnings("PMD.UselessParentheses")
public final class BSwitchPortSpeedEnum extends BFrozenEnum {

    // These are ordinals, not speeds: TEN is 0 and HUNDRED is 1, so make(2) yields thousand, not a
    // speed of 2.
    public static final int TEN = 0;
    public static final int HUNDRED = 1;
    public static final int THOUSAND = 2;
    public static final int DISCONNECTED = 3;

    public static final BSwitchPortSpeedEnum ten = new BSwitchPortSpeedEnum(TEN);

    public static final BSwitchPortSpeedEnum hundred = new BSwitchPortSpeedEnum(HUNDRED);

    public static final BSwitchPortSpeedEnum thousand = new BSwitchPortSpeedEnum(THOUSAND);

    // Both the field and its tag begin with a capital D, unlike the other members, so use that
    // spelling in tag lookups.
    public static final BSwitchPortSpeedEnum Disconnected = new BSwitchPortSpeedEnum(DISCONNECTED);

    public static BSwitchPortSpeedEnum make(final int ordinal) {
        return (BSwitchPortSpeedEnum) ten.getRange().get(ordinal, false);
    }

    public static BSwitchPortSpeedEnum make(final String tag) {
        return (BSwitchPortSpeedEnum) ten.getRange().get(tag);
    }

    private BSwitchPortSpeedEnum(final int ordinal) {
        super(ordinal);
    }

    // Declared after the instances so Disconnected is already built.
    public final static BSwitchPortSpeedEnum DEFAULT = Disconnected;

    @Override
    public Type getType() {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BSwitchPortSpeedEnum.class);

}
