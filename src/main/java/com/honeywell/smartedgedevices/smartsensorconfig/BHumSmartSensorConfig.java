/*
 * Configures the Hum sensor type with a sensor value range of 0 to 100 and alarm defaults of
 * deadband 5, low limit 10 and high limit 90. It does not override updateDisplayNames, so no slots
 * are relabelled.
 */
package com.honeywell.smartedgedevices.smartsensorconfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHumSmartSensorConfig
 *
 */

@NiagaraType

public class BHumSmartSensorConfig
  extends BSmartSensorConfig
{
//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHumSmartSensorConfig.class);

//region Lifecycle
  private final static int MAX_SENSOR_VALUE = 100;
  public BHumSmartSensorConfig() {
    super.initializeAlarmLimits(5, 10, 90);
  }

    @Override
  public int getSensorValueMin() { return 0; }

  @Override
  public int getSensorValueMax() { return MAX_SENSOR_VALUE; }
//endregion Lifecycle

}
