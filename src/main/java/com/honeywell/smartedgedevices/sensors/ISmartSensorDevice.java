/*
 * Contract for a device that hosts smart sensor points. It lists its sensors, reads and writes
 * point and device configuration, tracks a sync state and holds a device configuration component.
 * The default configPropChanged turns a changed device slot into either a sync or a configModified
 * mark, depending on whether the device status is valid.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.smartedgedevices.enums.BHonSyncStateEnum;
import com.honeywell.smartedgedevices.smartsensorconfig.device.BSmartSensorDeviceConfig;
import com.honeywell.smartedgedevices.util.HonSmartEdgeHelper;

import java.util.Map;
import java.util.Optional;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public interface ISmartSensorDevice {
  Map<String, BSmartSensorPoint> getListOfSupportedSensors();
  
  void readConfig();
  
  String readDeviceConfig();
  
  void writePointConfig(BComplex prop,Property property, int nc1propertyId, Type sensorType, BValue value);
  
  String writePointConfig();
  
  String writeDeviceConfig();
  
  void setSyncState(BHonSyncStateEnum state);
  
  BHonSyncStateEnum getSyncState();
  
  BSmartSensorDeviceConfig getDeviceConfiguration();
  
  void setDeviceConfiguration(BSmartSensorDeviceConfig configuration);
  
  void syncConfigIfNeeded(int propertyId, BValue newValue);
  
  default void configPropChanged(BDevice device, Property prop, Context ctx) {
    // Changes made under the FORCE_READ context are ignored, so they never reach
    // syncConfigIfNeeded or the sync state.
    if (ctx == HonSmartEdgeHelper.FORCE_READ) {
      return;
    }
    // Only slots whose facets carry a propertyId map to a device setting; -1 means the slot has
    // none. Example: a slot with propertyId 12 and a changed value on a valid device leads to
    // syncConfigIfNeeded(12, value).
    int propId = device.getSlotFacets(prop).geti("propertyId", -1);
  
    if (propId != -1 ) {

      // When the configuration returns no value for this slot, the change is dropped and the sync
      // state is left unchanged.
      Optional<BValue> newValue = getDeviceConfiguration().getValueOfChangedProperty(prop);
      if (newValue.isPresent()) {
        // an invalid device only gets marked as modified; the sync happens later
        if (!device.getStatus().isValid()) {
          setSyncState(BHonSyncStateEnum.configModified);
        }else {
          syncConfigIfNeeded(propId, newValue.get());
        }
      }
    }
  }
}
