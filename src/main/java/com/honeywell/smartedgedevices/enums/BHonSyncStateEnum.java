/*
 * Models three sync states (unknown, in sync, config modified) as a frozen Niagara enum with
 * ordinals 1 to 3, where unknown is the first entry and the DEFAULT. Shared instances are built
 * from the int constants, and the make methods look ordinals and tags up in the range taken from
 * unknown.
 */
package com.honeywell.smartedgedevices.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
    range =
            {
                    @Range(value = "unknown", ordinal = 1),
                    @Range(value = "inSync  ", ordinal = 2),
                    @Range(value = "configModified   ", ordinal = 3)
            }
)
public final class BHonSyncStateEnum
        extends BFrozenEnum
{
    // These must match the annotation ordinals; no entry uses 0.
    public static final int UNKNOWN = 1;
    public static final int IN_SYNC = 2;
    public static final int CONFIG_MODIFIED = 3;

    public static final BHonSyncStateEnum unknown = new BHonSyncStateEnum(UNKNOWN);
    public static final BHonSyncStateEnum inSync = new BHonSyncStateEnum(IN_SYNC);
    public static final BHonSyncStateEnum configModified = new BHonSyncStateEnum(CONFIG_MODIFIED);


    public static BHonSyncStateEnum make(int ordinal)
    {
        // For example make(3) returns configModified.
        return (BHonSyncStateEnum)unknown.getRange().get(ordinal, false);
    }

    public static BHonSyncStateEnum make(String tag)
    {
        return (BHonSyncStateEnum)unknown.getRange().get(tag);
    }

    // Private, so only the three constants above exist.
    private BHonSyncStateEnum(int ordinal)
    {
        super(ordinal);
    }

    // <editor-fold defaultstate="collapsed" desc=" TYPE ">
    public static final Type TYPE = Sys.loadType(BHonSyncStateEnum.class);

    public Type getType() {
        return TYPE;
    }
    // </editor-fold>

    public static final BHonSyncStateEnum DEFAULT = unknown;

}
