// Stand-in for the maker's BACnet helper module: the base of its schedule descriptors, a custom
// schedule descriptor with the state texts of the schedule's values.
package com.honeywell.honbacnethelper.export;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.export.BBacnetScheduleDescriptor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHonBacnetScheduleDescriptor extends BBacnetScheduleDescriptor implements BIHonBacnetCustomDescriptor
{
  public static final Property scheduleStateText = newProperty(0, new BBacnetArray(), null);
  public BBacnetArray getScheduleStateText() { return (BBacnetArray)get(scheduleStateText); }
  public void setScheduleStateText(BBacnetArray v) { set(scheduleStateText, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetScheduleDescriptor.class);
}
