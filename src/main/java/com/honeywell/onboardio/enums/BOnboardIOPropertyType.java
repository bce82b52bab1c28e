/*
 * Defines a fixed set of four on-board IO property kinds as a Niagara frozen enum, with ordinals 1
 * to 4 and one shared instance for each. The two make factories turn a stored ordinal or tag back
 * into that shared instance.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIOPropertyType extends BFrozenEnum {

    public static final int WATCHDOG_RESTORE = 1;
    public static final int TOT_RISING_EDGE = 2;
    public static final int PULLUP = 3;
    public static final int AI_FILTER = 4;

    public static final BOnboardIOPropertyType watchdogRestore = new BOnboardIOPropertyType(WATCHDOG_RESTORE);
    public static final BOnboardIOPropertyType totRisingEdge = new BOnboardIOPropertyType(TOT_RISING_EDGE);
    public static final BOnboardIOPropertyType pullup = new BOnboardIOPropertyType(PULLUP);
    public static final BOnboardIOPropertyType aiFilter = new BOnboardIOPropertyType(AI_FILTER);

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIOPropertyType.class);

    /**
     * Looks the ordinal up in the range that all four constants share, so make(3) returns the
     * existing pullup instance, not a new object.
     */
    public static BOnboardIOPropertyType make(int ordinal) {
        return (BOnboardIOPropertyType) watchdogRestore.getRange().get(ordinal, false);
    }

    /**
     * Tag lookup uses the same shared range as the ordinal lookup.
     */
    public static BOnboardIOPropertyType make(String tag) {
        return (BOnboardIOPropertyType) watchdogRestore.getRange().get(tag);
    }

    private BOnboardIOPropertyType(int ordinal) {
        super(ordinal);
    }

    public static final BOnboardIOPropertyType DEFAULT = watchdogRestore;


}
