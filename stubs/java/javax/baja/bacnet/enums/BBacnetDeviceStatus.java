// Stand-in for the host framework's BACnet device status enum (the system status of a device).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetDeviceStatus extends BFrozenEnum
{
  public static final BBacnetDeviceStatus operational = new BBacnetDeviceStatus(0);
  public static final BBacnetDeviceStatus operationalReadOnly = new BBacnetDeviceStatus(1);
  public static final BBacnetDeviceStatus downloadRequired = new BBacnetDeviceStatus(2);
  public static final BBacnetDeviceStatus downloadInProgress = new BBacnetDeviceStatus(3);
  public static final BBacnetDeviceStatus nonOperational = new BBacnetDeviceStatus(4);
  public static final BBacnetDeviceStatus backupInProgress = new BBacnetDeviceStatus(5);

  private BBacnetDeviceStatus(int ordinal) { super(ordinal); }

  public static final BBacnetDeviceStatus DEFAULT = operational;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceStatus.class);
}
