/*
 * Defines a smart sensor point for temperature that accepts fahrenheit or celsius. Fahrenheit is
 * the starting unit because it comes first in the list. Construction installs a
 * temperature-specific config. Once the base class has checked a facets change on a running point
 * at steady state, the resulting unit is also written to the owning device as point configuration.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.smartedgedevices.smartsensorconfig.BSmartSensorConfig;
import com.honeywell.smartedgedevices.smartsensorconfig.BTempSmartSensorConfig;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

@NiagaraType
public class BTemperatureSensor
  extends BSmartSensorPoint {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTemperatureSensor.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BTemperatureSensor() {
    initialize();
  }
  
  private void initialize() {
    BSmartSensorConfig sensorConfig = new BTempSmartSensorConfig();
    setConfig(sensorConfig);
    updateConfigFacets();
  }
  
  
  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    // No device write happens before the station reaches steady state or while the point is
    // stopped, so facets set during startup are not sent to the device.
    if (!Sys.atSteadyState() || !isRunning()) {
      return;
    }
    
    if (property.equals(facets)) {
      // super.changed has already reverted any unsupported unit, so the unit sent is what the
      // facets hold now; a revert makes the nested changed call send it too. The value 7 is passed
      // as the device property id.
      device().writePointConfig(this,property, 7, TYPE, (BUnit) getFacets().get(BFacets.UNITS));
    }
  }
  
  @Override
  public List<BUnit> getListOfSupportedUnits() {
    List<BUnit> supportedUnits = new ArrayList<>();
    // Order matters: entry 0, fahrenheit, is the unit the base class starts with.
    supportedUnits.add(UnitDatabase.getUnit("fahrenheit"));
    supportedUnits.add(UnitDatabase.getUnit("celsius"));
    return supportedUnits;
  }
  
  @Override
  public void updateUnit(BUnit unit) {
    // Replaces all facets with precision 2 and the given unit, dropping other keys; the facets
    // change is then validated by the base class and written to the device.
    int precision = 2;
    setFacets(BFacets.make(BFacets.PRECISION,BInteger.make(precision),BFacets.UNITS,unit));
  }
}
