package com.honeywell.smartedgedevices.example;

import com.honeywell.smartedgedevices.enums.BHonSyncStateEnum;
import com.honeywell.smartedgedevices.sensors.BSmartSensorPoint;
import com.honeywell.smartedgedevices.sensors.ISmartSensorDevice;
import com.honeywell.smartedgedevices.smartsensorconfig.device.BSmartSensorDeviceConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Example of a caller of the smart sensor library: a device that holds smart sensor points and
 * hands itself to them as their ISmartSensorDevice. Each edit the library sends reaches
 * writePointConfig, which keeps it in lastWrite and counts it in writes.
 */
public class BSmartSensorExampleDevice
  extends BDevice
  implements ISmartSensorDevice
{
  public static final Property deviceConfiguration = newProperty(0, new BSmartSensorDeviceConfig(), null);
  public BSmartSensorDeviceConfig getDeviceConfiguration() { return (BSmartSensorDeviceConfig)get(deviceConfiguration); }
  public void setDeviceConfiguration(BSmartSensorDeviceConfig v) { set(deviceConfiguration, v, null); }

  public static final Property syncState = newProperty(1, BHonSyncStateEnum.unknown, null);
  public BHonSyncStateEnum getSyncState() { return (BHonSyncStateEnum)get(syncState); }
  public void setSyncState(BHonSyncStateEnum v) { set(syncState, v, null); }

  public static final Property lastWrite = newProperty(1, "", null);
  public String getLastWrite() { return getString(lastWrite); }

  public static final Property writes = newProperty(1, 0, null);
  public int getWrites() { return getInt(writes); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSmartSensorExampleDevice.class);

  @Override
  public Type getNetworkType() { return BDeviceNetwork.TYPE; }

  /** The sensor points under this device, by name. */
  @Override
  public Map<String, BSmartSensorPoint> getListOfSupportedSensors()
  {
    // A LinkedHashMap keeps the children in slot order, so the point names join in that order in
    // writePointConfig(). Slot names are unique under one parent, so no point replaces another.
    Map<String, BSmartSensorPoint> sensors = new LinkedHashMap<>();
    for (BSmartSensorPoint p : getChildren(BSmartSensorPoint.class)) sensors.put(p.getName(), p);
    return sensors;
  }

  /** A sensor point added here gets this example's proxy extension, as a driver gives its points one. */
  @Override
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    // Only a point still holding the null proxy extension gets the example's one; a point added
    // with its own extension keeps it.
    if (value instanceof BSmartSensorPoint && ((BSmartSensorPoint)value).getProxyExt() instanceof BNullProxyExt)
      ((BSmartSensorPoint)value).setProxyExt(new BSmartSensorExampleProxyExt());
  }

  @Override
  public void writePointConfig(BComplex prop, Property property, int propertyId, Type sensorType, BValue value)
  {
    // A null sensor type marks an edit of the device configuration, recorded as "device".
    // Otherwise a line reads like "<type name> <property> #5 = <value>".
    record((sensorType == null ? "device" : sensorType.getTypeName()) + " " + property.getName() + " #" + propertyId + " = " + value);
  }

  @Override
  public void syncConfigIfNeeded(int propertyId, BValue newValue)
  {
    // These edits are always recorded as device writes.
    record("device #" + propertyId + " = " + newValue);
  }

  @Override
  public void readConfig() { setSyncState(BHonSyncStateEnum.inSync); }

  @Override
  public String readDeviceConfig() { return getDeviceConfiguration().toString(); }

  /**
   * Gives the point names, for example "a, b", or an empty string when the device holds no points.
   */
  @Override
  public String writePointConfig() { return String.join(", ", getListOfSupportedSensors().keySet()); }

  @Override
  public String writeDeviceConfig() { return getDeviceConfiguration().toString(); }

  private void record(String write)
  {
    // The text is kept before the count goes up, so a reader who sees the new count also finds its
    // write.
    setString(lastWrite, write, null);
    setInt(writes, getWrites() + 1, null);
    // The name is unescaped so that a name with escaped characters prints as it was typed.
    System.out.println(SlotPath.unescape(getName()) + " write: " + write);
  }
}
