/*
 * Represents four configuration sync states as a frozen Niagara enum with ordinals 1 to 4. The int
 * constants feed the private constructor to create one shared instance per state, and the make
 * methods resolve an ordinal or a tag through the range read from fullSync, which is also the
 * DEFAULT.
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
                    @Range(value = "fullSync", ordinal = 1),
                    @Range(value = "deltaSync", ordinal = 2),
                    @Range(value = "outOfDate", ordinal = 3),
                    @Range(value = "noSync", ordinal = 4)
            }
)
public final class BConfigSyncNeededStatus
        extends BFrozenEnum
{
    // Kept equal to the annotation ordinals; ordinal 0 is unused, so numbering starts at
    // FULL_SYNC.
    public static final int FULL_SYNC = 1;
    public static final int DELTA_SYNC = 2;
    public static final int OUT_OF_DATE = 3;
    public static final int NO_SYNC = 4;

    public static final BConfigSyncNeededStatus fullSync = new BConfigSyncNeededStatus(FULL_SYNC);
    public static final BConfigSyncNeededStatus deltaSync = new BConfigSyncNeededStatus(DELTA_SYNC);
    public static final BConfigSyncNeededStatus outOfDate = new BConfigSyncNeededStatus(OUT_OF_DATE);
    public static final BConfigSyncNeededStatus noSync = new BConfigSyncNeededStatus(NO_SYNC);


    public static BConfigSyncNeededStatus make(int ordinal)
    {
        // Every instance shares one range, so fullSync serves for the lookup; for example make(2)
        // gives deltaSync.
        return (BConfigSyncNeededStatus)fullSync.getRange().get(ordinal, false);
    }

    public static BConfigSyncNeededStatus make(String tag)
    {
        return (BConfigSyncNeededStatus)fullSync.getRange().get(tag);
    }

    // Private, so the four constants above stay the only instances.
    private BConfigSyncNeededStatus(int ordinal)
    {
        super(ordinal);
    }

    // <editor-fold defaultstate="collapsed" desc=" TYPE ">
    public static final Type TYPE = Sys.loadType(BConfigSyncNeededStatus.class);

    public Type getType() {
        return TYPE;
    }
    // </editor-fold>

    public static final BConfigSyncNeededStatus DEFAULT = fullSync;

}
