/*
 * Configures a temperature sensor whose reported value range depends on the unit property, with
 * alarm defaults of deadband 2, low limit 65 and high limit 95.
 */
package com.honeywell.smartedgedevices.smartsensorconfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

/**
 * BTempSmartSensorConfig
 *
 */

@NiagaraType

public class BTempSmartSensorConfig
  extends BSmartSensorConfig
{
//region Type

    @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTempSmartSensorConfig.class);

//region Lifecycle
  private final static int SENSOR_VALUE_FAHRENHEIT_MAX = 122;
  private final static int SENSOR_VALUE_CELCIUS_MAX = 50;
  private final static int SENSOR_VALUE_FAHRENHEIT_MIN = -22;
  private final static int SENSOR_VALUE_OTHER_MIN = -30;
  public BTempSmartSensorConfig() {
    super.initializeAlarmLimits(2, 65, 95);
  }

  /**
   * With a Fahrenheit unit the range is -22 to 122, which is -30 to 50 Celsius converted. Any
   * other unit gets -30 to 50.
   */
  @Override
  public int getSensorValueMin() { return getUnit().equals(UnitDatabase.getUnit("fahrenheit")) ? SENSOR_VALUE_FAHRENHEIT_MIN : SENSOR_VALUE_OTHER_MIN; }

  @Override
  public int getSensorValueMax() { return getUnit().equals(UnitDatabase.getUnit("fahrenheit")) ? SENSOR_VALUE_FAHRENHEIT_MAX : SENSOR_VALUE_CELCIUS_MAX; }
//endregion Lifecycle

}
