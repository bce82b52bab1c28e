/*
 * Defines eight parameter-switch settings as a frozen Niagara enum: autoCycling plus seven manual
 * choices, numbered 1 to 8 with autoCycling as DEFAULT. It mirrors the BParameterSwitchEnum3D list
 * but inserts manualPM25 and manualTVOC at 6 and 7, which moves manualNoStaticPage from 6 to 8.
 * Shared instances come from the int constants via the private constructor, and the make methods
 * resolve ordinals and tags through the range read from autoCycling.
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
                    @Range(value = "manualPM25", ordinal = 6),
                    @Range(value = "manualTVOC", ordinal = 7),
                    @Range(value = "manualNoStaticPage", ordinal = 8)
            }
)
public final class BParameterSwitchEnum5D
        extends BFrozenEnum
{
    // Ordinals 1 to 5 match BParameterSwitchEnum3D, so an ordinal read as one type names the same
    // setting in the other only up to MANUAL_CO2; from 6 on they differ.
    public static final int AUTO_CYCLING = 1;
    public static final int MANUAL_AIR_QUALITY_SCORE = 2;
    public static final int MANUAL_TEMPERATURE = 3;
    public static final int MANUAL_HUMIDITY = 4;
    public static final int MANUAL_CO2 = 5;
    public static final int MANUAL_PM25 = 6;
    public static final int MANUAL_TVOC = 7;
    public static final int MANUAL_NO_STATIC_PAGE = 8;


    public static final BParameterSwitchEnum5D autoCycling = new BParameterSwitchEnum5D(AUTO_CYCLING);
    public static final BParameterSwitchEnum5D manualAirQualityScore = new BParameterSwitchEnum5D(MANUAL_AIR_QUALITY_SCORE);
    public static final BParameterSwitchEnum5D manualTemperature = new BParameterSwitchEnum5D(MANUAL_TEMPERATURE);
    public static final BParameterSwitchEnum5D manualHumidity = new BParameterSwitchEnum5D(MANUAL_HUMIDITY);
    public static final BParameterSwitchEnum5D manualCO2 = new BParameterSwitchEnum5D(MANUAL_CO2);
    public static final BParameterSwitchEnum5D manualPM25 = new BParameterSwitchEnum5D(MANUAL_PM25);
    public static final BParameterSwitchEnum5D manualTVOC = new BParameterSwitchEnum5D(MANUAL_TVOC);
    public static final BParameterSwitchEnum5D manualNoStaticPage = new BParameterSwitchEnum5D(MANUAL_NO_STATIC_PAGE);

    public static BParameterSwitchEnum5D make(int ordinal)
    {
        // Example: make(8) returns manualNoStaticPage, while make(6) returns manualPM25.
        return (BParameterSwitchEnum5D)autoCycling.getRange().get(ordinal, false);
    }

    public static BParameterSwitchEnum5D make(String tag)
    {
        return (BParameterSwitchEnum5D)autoCycling.getRange().get(tag);
    }

    // Private, so these eight constants are the only instances of the type.
    private BParameterSwitchEnum5D(int ordinal)
    {
        super(ordinal);
    }

    //<editor-fold defaultstate="collapsed" desc=" TYPE ">
    public static final Type TYPE = Sys.loadType(BParameterSwitchEnum5D.class);

    // Returns the TYPE registered by Sys.loadType, linking every instance to this class's type.
    public Type getType() { return TYPE; }
    // </editor-fold>

    public static final BParameterSwitchEnum5D DEFAULT = autoCycling ;

}
