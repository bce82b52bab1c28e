/*
 * Defines a smart sensor point for relative humidity in percent. Construction installs a
 * humidity-specific config and copies the base class's starting unit into it. With a single
 * supported unit, the base class's facets check accepts only percent and reverts any other unit.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.smartedgedevices.smartsensorconfig.BHumSmartSensorConfig;
import com.honeywell.smartedgedevices.smartsensorconfig.BSmartSensorConfig;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

@NiagaraType
public class BHumiditySensor
  extends BSmartSensorPoint {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHumiditySensor.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BHumiditySensor() {
    initialize();
  }
  
  private void initialize() {
    BSmartSensorConfig sensorConfig = new BHumSmartSensorConfig();
    setConfig(sensorConfig);
    updateConfigFacets();
  }
  
  @Override
  public List<BUnit> getListOfSupportedUnits() {
    // The base class reads entry 0 while it is being constructed, so this list must stay nonempty
    // and must not rely on fields of this class.
    List<BUnit> supportedUnits = new ArrayList<>();
    supportedUnits.add(UnitDatabase.getUnit("percent"));
    return supportedUnits;
  }
  
  /**
   * Does nothing, so the facets stay unchanged; unit edits go only through the facets slot.
   */
  @Override
  public void updateUnit(BUnit unit) {}
}
