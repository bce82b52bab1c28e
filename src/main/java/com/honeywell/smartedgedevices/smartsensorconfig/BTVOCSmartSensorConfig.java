/*
 * Configures the TVOC sensor type. The constructor seeds alarm defaults of deadband 10, low limit
 * 250 and high limit 350. updateDisplayNames relabels alarmHighLimit as Alarm High High Limit and
 * alarmLowLimit as Alarm High Limit. The sensor value range is 8 to 10000.
 */
package com.honeywell.smartedgedevices.smartsensorconfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BTVOCSmartSensorConfig
 *
 */

@NiagaraType

public class BTVOCSmartSensorConfig
  extends BSmartSensorConfig
{
//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTVOCSmartSensorConfig.class);

  /**
   * The other fixed-range subtypes here report a floor of 0 or 400, while this one reports 8.
   */
  private final static int MIN_SENSOR_VALUE = 8;
  private final static int MAX_SENSOR_VALUE = 10000;
  public BTVOCSmartSensorConfig() {
    super.initializeAlarmLimits(10, 250, 350);
  }

  @Override
  public void updateDisplayNames() {
    BAlarmLimitsConfig alarmLimits = getAlarmLimits();
    Slot slot = alarmLimits.getSlot("alarmHighLimit");
    String dn = alarmLimits.getDisplayName(slot, null);
    // Comparing first avoids resetting the name on every start, and the null set clears the old
    // display name before the new one is stored.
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
  public int getSensorValueMin() { return MIN_SENSOR_VALUE; }

  @Override
  public int getSensorValueMax() { return MAX_SENSOR_VALUE; }
//endregion Lifecycle

}
