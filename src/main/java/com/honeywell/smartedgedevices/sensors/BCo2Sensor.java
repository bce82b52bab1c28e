/*
 * Defines a smart sensor point for CO2 readings in parts per million. Construction installs a
 * CO2-specific config and copies the base class's starting unit into it. Because the supported
 * list has one entry, the base class's facets check accepts only that unit and reverts any other.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.smartedgedevices.smartsensorconfig.BCO2SmartSensorConfig;
import com.honeywell.smartedgedevices.smartsensorconfig.BSmartSensorConfig;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

@NiagaraType
public class BCo2Sensor
  extends BSmartSensorPoint {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCo2Sensor.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BCo2Sensor() {
    initialize();
  }
  
    private void initialize() {
        BSmartSensorConfig sensorConfig = new BCO2SmartSensorConfig();
        setConfig(sensorConfig);
        updateConfigFacets();
    }
  
  @Override
  public List<BUnit> getListOfSupportedUnits() {
    // The base class reads entry 0 during its own construction as the starting unit, so this list
    // must stay nonempty and must not use fields of this class.
    List<BUnit> supportedUnits = new ArrayList<>();
    supportedUnits.add(UnitDatabase.getUnit("parts per million"));
    return supportedUnits;
  }
  
  /**
   * Does nothing, so calling it leaves the facets as they are; unit changes only arrive through
   * the facets slot and the base class check.
   */
  @Override
  public void updateUnit(BUnit unit) {}
}
