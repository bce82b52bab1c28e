/*
 * Defines a three-member Niagara frozen enum for a port mode, with half at 0, full at 1 and
 * disconnected at 2, used by SwitchPortConfigDetailsData for its mode field. Members are
 * singletons, and the make factories return one from the range they share. The default is
 * disconnected.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the mode that can be half, full, disconnected
 * 
 */
@NiagaraType
@NiagaraEnum(range = { @Range(ordinal = 0, value = "half"), @Range(ordinal = 1, value = "full"),
        @Range(ordinal = 2, value = "disconnected") }, defaultValue = "disconnected")
@SuppressWarnings("PMD.UselessParentheses")
public final class BSwitchPortModeEnum extends BFrozenEnum {

    public static final int HALF = 0;
    public static final int FULL = 1;
    public static final int DISCONNECTED = 2;



    public static final BSwitchPortModeEnum half = new BSwitchPortModeEnum(HALF);

    public static final BSwitchPortModeEnum full = new BSwitchPortModeEnum(FULL);

    public static final BSwitchPortModeEnum disconnected = new BSwitchPortModeEnum(DISCONNECTED);

    public static BSwitchPortModeEnum make(final int ordinal) {
        // Takes the range from half, though any member returns the same one; make(1) returns full.
        return (BSwitchPortModeEnum) half.getRange().get(ordinal, false);
    }

    public static BSwitchPortModeEnum make(final String tag) {
        return (BSwitchPortModeEnum) half.getRange().get(tag);
    }

    private BSwitchPortModeEnum(final int ordinal) {
        super(ordinal);
    }

    // Must follow the instances so disconnected is already assigned.
    public final static BSwitchPortModeEnum DEFAULT = disconnected;

    @Override
    public Type getType() {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BSwitchPortModeEnum.class);

}
