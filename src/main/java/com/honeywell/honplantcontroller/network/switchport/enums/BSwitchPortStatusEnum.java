/*
 * Defines a seven-member Niagara frozen enum for switch port status: one ok state and six numbered
 * fault states. The ok state sits at ordinal 1 and is the default, while switchFaultStatus1 takes
 * ordinal 0 and faults 2 to 6 take ordinals equal to their numbers. Members are singletons built
 * in static fields, and the make factories return one of them from the range they all share.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the details of switch port status
 * 
 */
@NiagaraType
@NiagaraEnum (range = {
        @Range(ordinal = 0, value = "switchFaultStatus1"),
        @Range(ordinal = 1, value = "switchOkStatus"),
        @Range(ordinal = 2, value = "switchFaultStatus2"),
        @Range(ordinal = 3, value = "switchFaultStatus3"),
        @Range(ordinal = 4, value = "switchFaultStatus4"),
        @Range(ordinal = 5, value = "switchFaultStatus5"),
        @Range(ordinal = 6, value = "switchFaultStatus6")
}, defaultValue = "switchOkStatus"
)
@SuppressWarnings({"PMD.UselessParentheses", "PMD.AvoidDuplicateLiterals"})
public final class BSwitchPortStatusEnum
        extends BFrozenEnum
{

    // Only fault 1 breaks the pattern of number equals ordinal: SWITCH_FAULT_STATUS_1 is 0,
    // SWITCH_OK_STATUS is 1, SWITCH_FAULT_STATUS_2 is 2, so never compute a fault's ordinal from
    // its number.
    public static final int                   SWITCH_FAULT_STATUS_1     = 0;
    public static final int                   SWITCH_OK_STATUS          = 1;
    public static final int                   SWITCH_FAULT_STATUS_2     = 2;
    public static final int                   SWITCH_FAULT_STATUS_3     = 3;
    public static final int                   SWITCH_FAULT_STATUS_4     = 4;
    public static final int                   SWITCH_FAULT_STATUS_5     = 5;
    public static final int                   SWITCH_FAULT_STATUS_6     = 6;

    public static final BSwitchPortStatusEnum switchFaultStatus1        = new BSwitchPortStatusEnum (SWITCH_FAULT_STATUS_1);

    public static final BSwitchPortStatusEnum switchOkStatus            = new BSwitchPortStatusEnum (SWITCH_OK_STATUS);

    public static final BSwitchPortStatusEnum switchFaultStatus2        = new BSwitchPortStatusEnum (SWITCH_FAULT_STATUS_2);

    public static final BSwitchPortStatusEnum switchFaultStatus3        = new BSwitchPortStatusEnum (SWITCH_FAULT_STATUS_3);

    public static final BSwitchPortStatusEnum switchFaultStatus4        = new BSwitchPortStatusEnum (SWITCH_FAULT_STATUS_4);

    public static final BSwitchPortStatusEnum switchFaultStatus5        = new BSwitchPortStatusEnum (SWITCH_FAULT_STATUS_5);

    public static final BSwitchPortStatusEnum switchFaultStatus6        = new BSwitchPortStatusEnum (SWITCH_FAULT_STATUS_6);

    public static BSwitchPortStatusEnum make(final int ordinal)
    {
        // Returns the member for an ordinal from the range of switchFaultStatus1; make(1) gives
        // switchOkStatus, not a fault.
        return (BSwitchPortStatusEnum) switchFaultStatus1.getRange().get(ordinal, false);
    }

    public static BSwitchPortStatusEnum make(final String tag)
    {
        // Looks the member up by tag, for example switchFaultStatus4 for ordinal 4.
        return (BSwitchPortStatusEnum) switchFaultStatus1.getRange().get(tag);
    }

    // Private, so the seven fields are the full set of members.
    private BSwitchPortStatusEnum(final int ordinal)
    {
        super(ordinal);
    }

    // Declared after the instances so switchOkStatus is already assigned when this line runs.
    public final static BSwitchPortStatusEnum DEFAULT = switchOkStatus;

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BSwitchPortStatusEnum.class);

}
