// Stand-in for the maker's BACnet helper module: export descriptor of a numeric schedule.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetNumericScheduleDescriptor extends BHonBacnetScheduleDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetNumericScheduleDescriptor.class);
}
