/*
 * Defines a smart sensor point for total volatile organic compounds that accepts parts per billion
 * or micrograms per cubic meter. Parts per billion is the starting unit because it is listed
 * first. After the base class has checked a facets change, this class also sends the resulting
 * unit to the owning device as point configuration.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.smartedgedevices.smartsensorconfig.BSmartSensorConfig;
import com.honeywell.smartedgedevices.smartsensorconfig.BTVOCSmartSensorConfig;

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
public class BTVOCSensor
  extends BSmartSensorPoint {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTVOCSensor.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BTVOCSensor(){
    initialize();
  }
  
  private void initialize(){
    BSmartSensorConfig sensorConfig = new BTVOCSmartSensorConfig();
    setConfig(sensorConfig);
    updateConfigFacets();
  }
  
  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    
    // Device writes are skipped before the station reaches steady state and while the point is
    // stopped, so facets set during startup are not sent to the device.
    if (!Sys.atSteadyState() || !isRunning()) {
      return;
    }
    
    if (property.equals(facets)) {
      // By now super.changed has already reverted an unsupported unit, so the unit sent is the one
      // the facets hold. During a revert, the nested changed call sends that unit as well. The
      // value 7 is passed as the device property id.
      device().writePointConfig(this,property, 7, TYPE, (BUnit) getFacets().get(BFacets.UNITS));
    }
  }
  
  @Override
  public List<BUnit> getListOfSupportedUnits() {
    List<BUnit> supportedUnits = new ArrayList<>();
    supportedUnits.add(UnitDatabase.getUnit("parts per billion"));
    supportedUnits.add(UnitDatabase.getUnit("micrograms per cubic meter"));
    return supportedUnits;
  }
  
  @Override
  public void updateUnit(BUnit unit) {
    // Replaces all facets with precision 2 and the given unit, dropping other keys. The resulting
    // facets change is checked by the base class and then sent to the device.
    int precision = 2;
    setFacets(BFacets.make(BFacets.PRECISION,BInteger.make(precision),BFacets.UNITS,unit));
  }
}
