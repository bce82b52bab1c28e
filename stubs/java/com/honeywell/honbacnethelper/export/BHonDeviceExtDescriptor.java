// Stand-in for the maker's BACnet helper module: the device extension object (type 160, instance 0)
// of the local device, through which the HMI reads its fast access lists, alarm priority ranges and
// the number and status of the users it may log in. F and P are the types of its fast access list
// array and of its alarm priorities.
package com.honeywell.honbacnethelper.export;

import com.honeywell.honbacnethelper.export.datatypes.BHonBacnetAlarmPriority;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BBacnetExportDescriptor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonDeviceExtDescriptor<F extends BBacnetArray, P extends BHonBacnetAlarmPriority> extends BBacnetExportDescriptor
{
  public static final int OBJECT_TYPE = 160;

  public static final Property fastAccessLists = newProperty(0, new BHonFastAccessLists(BHonFastAccessList.TYPE), null);
  public BBacnetArray getFastAccessLists() { return (BBacnetArray)get(fastAccessLists); }
  public void setFastAccessLists(BBacnetArray v) { set(fastAccessLists, v, null); }

  public static final Property urgentAlarmPriority = newProperty(0, new BHonBacnetAlarmPriority(), null);
  public static final Property highAlarmPriority = newProperty(0, new BHonBacnetAlarmPriority(), null);
  public static final Property lowAlarmPriority = newProperty(0, new BHonBacnetAlarmPriority(), null);

  public static final Property userNumber = newProperty(0, 0, null);
  public int getUserNumber() { return getInt(userNumber); }
  public void setUserNumber(int v) { setInt(userNumber, v, null); }

  public static final Property userStatus = newProperty(0, 0, null);
  public int getUserStatus() { return getInt(userStatus); }
  public void setUserStatus(int v) { setInt(userStatus, v, null); }

  public BHonDeviceExtDescriptor()
  {
    setObjectId(BBacnetObjectIdentifier.make(OBJECT_TYPE, 0));
    setObjectName("honDeviceExtDescriptor");
  }

  /** The HMI's urgent, high and low alarm priority ranges. */
  public void setupHmiAlarmPriorities(BHonBacnetAlarmPriority urgent, BHonBacnetAlarmPriority high, BHonBacnetAlarmPriority low)
  {
    set(urgentAlarmPriority, urgent, null);
    set(highAlarmPriority, high, null);
    set(lowAlarmPriority, low, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonDeviceExtDescriptor.class);
}
