/*
 * Lists two sensor failure kinds, open circuit (ordinal 1) and short circuit (ordinal 2), as a
 * Niagara frozen enum with factories that work from an ordinal or a tag.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIOSensorFailEnum extends BFrozenEnum {

    public static final int OPEN_CIRCUIT = 1;
    public static final int SHORT_CIRCUIT = 2;

    public static final BOnboardIOSensorFailEnum openCircuit = new BOnboardIOSensorFailEnum(OPEN_CIRCUIT);
    public static final BOnboardIOSensorFailEnum shortCircuit = new BOnboardIOSensorFailEnum(SHORT_CIRCUIT);

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIOSensorFailEnum.class);

    /**
     * Both factories look up the range of openCircuit, which covers both values, so make(2)
     * returns the shared shortCircuit instance.
     */
    public static BOnboardIOSensorFailEnum make(int ordinal) {
        return (BOnboardIOSensorFailEnum) openCircuit.getRange().get(ordinal, false);
    }

    public static BOnboardIOSensorFailEnum make(String tag) {
        return (BOnboardIOSensorFailEnum) openCircuit.getRange().get(tag);
    }

    private BOnboardIOSensorFailEnum(int ordinal) {
        super(ordinal);
    }

    public static final BOnboardIOSensorFailEnum DEFAULT = openCircuit;

}
