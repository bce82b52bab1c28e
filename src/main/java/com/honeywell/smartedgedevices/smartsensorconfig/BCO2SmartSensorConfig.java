/*
 * Configures the CO2 sensor type by building on BSmartSensorConfig. It narrows offset to 400
 * through 32767 with a default of 400, and the constructor seeds the nested alarm limits with a
 * deadband of 100, a low limit of 1000 and a high limit of 1400. When the base class's started()
 * calls updateDisplayNames, alarmHighLimit is shown as Alarm High High Limit, alarmLowLimit as
 * Alarm High Limit and offset as Calibration Base. The sensor value range it reports is 400 to
 * 5000.
 */
package com.honeywell.smartedgedevices.smartsensorconfig;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BCO2SmartSensorConfig
 *
 */

@NiagaraType

/*
Offset
Calibration base for the sensor, range is 400 - 32767.
 */
@NiagaraProperty(
        name = "offset",
        type = "int",
        defaultValue = "400",
        override = true,
        facets = {
                @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(OFFSET_ID))"),
                @Facet(name = "BFacets.MIN", value = "BInteger.make(MIN_OFFSET)"),
                @Facet(name = "BFacets.MAX", value = "BInteger.make(32767)")
        }
)

public class BCO2SmartSensorConfig
  extends BSmartSensorConfig
{
  // Serves as the offset default, the offset minimum facet and the value getSensorValueMin
  // returns, so changing it moves all three.
  private final static int MIN_OFFSET = 400;
//region Property "offset"

  /**
   * The {@code offset} property.
   * @see #getOffset
   * @see #setOffset
   */
  public static final Property offset  = newProperty(0, MIN_OFFSET, BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(6)), BFacets.make("min", BInteger.make(MIN_OFFSET))), BFacets.make("max", BInteger.make(32767))));

//endregion Property "offset"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCO2SmartSensorConfig.class);

//region Lifecycle

  private final static int MAX_SENSOR_VALUE = 5000;
  // Arguments go to initializeAlarmLimits in the order deadband, low limit, high limit. A
  // component under construction is not running, so BAlarmLimitsConfig.changed returns before any
  // device write.
  public BCO2SmartSensorConfig() {
    super.initializeAlarmLimits(100, 1000, 1400);
  }

  @Override
  public void updateDisplayNames() {
    BAlarmLimitsConfig alarmLimits = getAlarmLimits();
    Slot slot = alarmLimits.getSlot("alarmHighLimit");
    String dn = alarmLimits.getDisplayName(slot, null);
    // Comparing first keeps repeated starts from rewriting a name that is already in place, and
    // the null set clears any earlier display name before the new one is stored.
    if (!dn.equals("Alarm High High Limit")){
      alarmLimits.setDisplayName(alarmLimits.getProperty("alarmHighLimit"), null, null);
      alarmLimits.setDisplayName(alarmLimits.getProperty("alarmHighLimit"), BFormat.make("Alarm High High Limit"), null);
    }
    Slot slot2 = alarmLimits.getSlot("alarmLowLimit");
    String dn2 = alarmLimits.getDisplayName(slot2, null);
    if (!dn2.equals("Alarm High Limit")){
      alarmLimits.setDisplayName(alarmLimits.getProperty("alarmLowLimit"), null, null);
      alarmLimits.setDisplayName(alarmLimits.getProperty("alarmLowLimit"), BFormat.make("Alarm High Limit"), null);
    }
    // The offset slot lives on this component itself, not on the nested alarm limits, so it is
    // read and relabelled through this.
    Slot slot3 = this.getSlot("offset");
    String dn3 = this.getDisplayName(slot3, null);
    if (!dn3.equals("Calibration Base")){
      this.setDisplayName(this.getProperty("offset"), null, null);
      this.setDisplayName(this.getProperty("offset"), BFormat.make("Calibration Base"), null);
    }
  }

  @Override
  public int getSensorValueMin() { return MIN_OFFSET; }

  @Override
  public int getSensorValueMax() { return MAX_SENSOR_VALUE; }
//endregion Lifecycle

}
