// Stand-in for the maker's BACnet helper module: export descriptor of a string schedule.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetStringScheduleDescriptor extends BHonBacnetScheduleDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetStringScheduleDescriptor.class);
}
