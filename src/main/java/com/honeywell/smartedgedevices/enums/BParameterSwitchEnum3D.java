/*
 * Defines six parameter-switch settings as a frozen Niagara enum: autoCycling plus five manual
 * choices, numbered 1 to 6 with autoCycling as DEFAULT. The int constants build one shared
 * instance per setting through the private constructor, and the make methods resolve an ordinal or
 * tag through the range read from autoCycling. BParameterSwitchEnum5D repeats ordinals 1 to 5 but
 * uses 6 for manualPM25, so the same number names different settings across the two types.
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
                    @Range(value = "autoCycling", ordinal = 1),
                    @Range(value = "manualAirQualityScore", ordinal = 2),
                    @Range(value = "manualTemperature", ordinal = 3),
                    @Range(value = "manualHumidity", ordinal = 4),
                    @Range(value = "manualCO2", ordinal = 5),
                    @Range(value = "manualNoStaticPage", ordinal = 6)
            }
)
public final class BParameterSwitchEnum3D
        extends BFrozenEnum
{
    // These must match the annotation ordinals; MANUAL_NO_STATIC_PAGE is 6 here but 8 in
    // BParameterSwitchEnum5D.
    public static final int AUTO_CYCLING = 1;
    public static final int MANUAL_AIR_QUALITY_SCORE = 2;
    public static final int MANUAL_TEMPERATURE = 3;
    public static final int MANUAL_HUMIDITY = 4;
    public static final int MANUAL_CO2 = 5;
    public static final int MANUAL_NO_STATIC_PAGE = 6;


    public static final BParameterSwitchEnum3D autoCycling = new BParameterSwitchEnum3D(AUTO_CYCLING);
    public static final BParameterSwitchEnum3D manualAirQualityScore = new BParameterSwitchEnum3D(MANUAL_AIR_QUALITY_SCORE);
    public static final BParameterSwitchEnum3D manualTemperature = new BParameterSwitchEnum3D(MANUAL_TEMPERATURE);
    public static final BParameterSwitchEnum3D manualHumidity = new BParameterSwitchEnum3D(MANUAL_HUMIDITY);
    public static final BParameterSwitchEnum3D manualCO2 = new BParameterSwitchEnum3D(MANUAL_CO2);
    public static final BParameterSwitchEnum3D manualNoStaticPage = new BParameterSwitchEnum3D(MANUAL_NO_STATIC_PAGE);

    public static BParameterSwitchEnum3D make(int ordinal)
    {
        // Example: make(5) returns manualCO2 and make(6) returns manualNoStaticPage.
        return (BParameterSwitchEnum3D)autoCycling.getRange().get(ordinal, false);
    }

    public static BParameterSwitchEnum3D make(String tag)
    {
        return (BParameterSwitchEnum3D)autoCycling.getRange().get(tag);
    }

    // Private, so the six constants are the only instances.
    private BParameterSwitchEnum3D(int ordinal)
    {
        super(ordinal);
    }

    //<editor-fold defaultstate="collapsed" desc=" TYPE ">
    public static final Type TYPE = Sys.loadType(BParameterSwitchEnum3D.class);

    public Type getType() { return TYPE; }
    // </editor-fold>

    public static final BParameterSwitchEnum3D DEFAULT = autoCycling ;

}
