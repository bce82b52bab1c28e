/*
 * Defines a smart sensor point for PM2.5 readings in micrograms per cubic meter. Construction
 * installs a PM2.5-specific config and copies the base class's starting unit into it. The single
 * supported unit means the base class's facets check reverts any other unit.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.smartedgedevices.smartsensorconfig.BPM25SmartSensorConfig;
import com.honeywell.smartedgedevices.smartsensorconfig.BSmartSensorConfig;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

@NiagaraType
public class BPM25Sensor
  extends BSmartSensorPoint {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPM25Sensor.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  public BPM25Sensor() {
    initialize();
  }
  
  private void initialize() {
    BSmartSensorConfig sensorConfig = new BPM25SmartSensorConfig();
    setConfig(sensorConfig);
    updateConfigFacets();
  }
  
  @Override
  public List<BUnit> getListOfSupportedUnits() {
    // Entry 0 is read during base class construction, so the list must be nonempty and independent
    // of this class's fields.
    List<BUnit> supportedUnits = new ArrayList<>();
    supportedUnits.add(UnitDatabase.getUnit("micrograms per cubic meter"));
    return supportedUnits;
  }
  
  /**
   * Rebuilds the facets from scratch with precision 2 and the given unit, dropping any other facet
   * keys. While the point is running, that facets change goes through the base class check, which
   * reverts any unit other than micrograms per cubic meter.
   */
  @Override
  public void updateUnit(BUnit unit) {
    int precision = 2;
    setFacets(BFacets.make(BFacets.PRECISION,BInteger.make(precision),BFacets.UNITS,unit));
  }
}
