/*
 * Configures the PM25 sensor type. The constructor seeds alarm defaults of deadband 5, low limit
 * 35 and high limit 55. updateDisplayNames, run from the base class's started(), shows
 * alarmHighLimit as Alarm High High Limit and alarmLowLimit as Alarm High Limit. The sensor value
 * range is 0 to 500.
 */
package com.honeywell.smartedgedevices.smartsensorconfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BPM25SmartSensorConfig
 *
 */

@NiagaraType

public class BPM25SmartSensorConfig
  extends BSmartSensorConfig
{
//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPM25SmartSensorConfig.class);

//region Lifecycle
  private final static int SENSOR_VALUE_MAX = 500;
  /**
   * The argument order is deadband, low limit, high limit.
   */
  public BPM25SmartSensorConfig() {
    super.initializeAlarmLimits(5, 35, 55);
  }

  @Override
  public void updateDisplayNames() {
    BAlarmLimitsConfig alarmLimits = getAlarmLimits();
    Slot slot = alarmLimits.getSlot("alarmHighLimit");
    String dn = alarmLimits.getDisplayName(slot, null);
    // The check makes the rename idempotent across restarts, and clearing to null before setting
    // drops any earlier display name.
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
  }

    @Override
  public int getSensorValueMin() { return 0; }

  @Override
  public int getSensorValueMax() { return SENSOR_VALUE_MAX; }

//endregion Lifecycle

}
