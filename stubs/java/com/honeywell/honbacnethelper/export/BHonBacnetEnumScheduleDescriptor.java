// Stand-in for the maker's BACnet helper module: export descriptor of an enum schedule, with its state texts.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetEnumScheduleDescriptor extends BHonBacnetScheduleDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetEnumScheduleDescriptor.class);
}
