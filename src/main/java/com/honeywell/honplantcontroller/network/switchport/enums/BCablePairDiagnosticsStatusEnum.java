/*
 * Defines a Niagara frozen enum of cable pair diagnostic results with seven fixed members at
 * ordinals 0 to 6. Each member is a singleton built once in a static field, and the two make
 * factories fetch one of these from the range that every member shares instead of creating
 * objects. The annotation, the int codes and the instances must list the same ordinals and tags.
 * The default is goodName, not the ordinal 0 entry unknown.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the cable pair diagnostics status that can be
 * unknown, goodName, crossedName, reversedName, crossedReversedName,
 * openName, shortName
 */
@NiagaraType
@NiagaraEnum (range = {
        @Range(ordinal = 0, value = "unknown"),
        @Range(ordinal = 1, value = "goodName"),
        @Range(ordinal = 2, value = "crossedName"),
        @Range(ordinal = 3, value = "reversedName"),
        @Range(ordinal = 4, value = "crossedReversedName"),
        @Range(ordinal = 5, value = "openName"),
        @Range(ordinal = 6, value = "shortName")
}, defaultValue = "goodName"
)
@SuppressWarnings("PMD.UselessParentheses")
public final class BCablePairDiagnosticsStatusEnum
        extends BFrozenEnum
{

    // Int codes equal the annotation ordinals, so they can serve as switch labels on getOrdinal();
    // for example CROSSED_NAME is 2 and matches crossedName.
    public static final int                             UNKNOWN                     = 0;
    public static final int                             GOOD_NAME                   = 1;
    public static final int                             CROSSED_NAME                = 2;
    public static final int                             REVERSED_NAME               = 3;
    public static final int                             CROSSED_REVERSED_NAME       = 4;
    public static final int                             OPEN_NAME                   = 5;
    public static final int                             SHORT_NAME                  = 6;

    public static final BCablePairDiagnosticsStatusEnum unknown                    = new BCablePairDiagnosticsStatusEnum (UNKNOWN);

    public static final BCablePairDiagnosticsStatusEnum goodName                   = new BCablePairDiagnosticsStatusEnum (GOOD_NAME);

    public static final BCablePairDiagnosticsStatusEnum crossedName                = new BCablePairDiagnosticsStatusEnum (CROSSED_NAME);

    public static final BCablePairDiagnosticsStatusEnum reversedName               = new BCablePairDiagnosticsStatusEnum (REVERSED_NAME);

    public static final BCablePairDiagnosticsStatusEnum crossedReversedName        = new BCablePairDiagnosticsStatusEnum (CROSSED_REVERSED_NAME);

    public static final BCablePairDiagnosticsStatusEnum openName                   = new BCablePairDiagnosticsStatusEnum (OPEN_NAME);

    public static final BCablePairDiagnosticsStatusEnum shortName                  = new BCablePairDiagnosticsStatusEnum (SHORT_NAME);

    public static BCablePairDiagnosticsStatusEnum make(final int ordinal)
    {
        // Looks the ordinal up in the shared range and casts the result; any member could supply
        // the range, and unknown is simply the one used.
        return (BCablePairDiagnosticsStatusEnum) unknown.getRange().get(ordinal, false);
    }

    public static BCablePairDiagnosticsStatusEnum make(final String tag)
    {
        // Looks the member up by its tag, for example openName returns the ordinal 5 instance.
        return (BCablePairDiagnosticsStatusEnum) unknown.getRange().get(tag);
    }

    // Private, so the seven static fields remain the only members.
    private BCablePairDiagnosticsStatusEnum(final int ordinal)
    {
        super(ordinal);
    }
    // Declared after the instances, so goodName is already assigned when this line runs.
    public final static BCablePairDiagnosticsStatusEnum DEFAULT = goodName;

    @Override
    public Type getType()
    {
        return TYPE;
    }

    // Registers the class with the Niagara type system; getType returns this one shared object for
    // every member.
    public final static Type TYPE = Sys.loadType(BCablePairDiagnosticsStatusEnum.class);

}
