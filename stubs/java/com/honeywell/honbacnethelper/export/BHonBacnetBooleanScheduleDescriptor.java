// Stand-in for the maker's BACnet helper module: export descriptor of a boolean schedule, with its
// state texts and the data type its present value is exported as.
package com.honeywell.honbacnethelper.export;

import javax.baja.bacnet.export.BBacnetBooleanScheduleDescriptor;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetBooleanScheduleDescriptor extends BHonBacnetScheduleDescriptor
{
  public static final Property scheduleDataType = newProperty(0, BDynamicEnum.make(0, BBacnetBooleanScheduleDescriptor.BOOL_DATA_TYPE_RANGE), null);
  public BDynamicEnum getScheduleDataType() { return (BDynamicEnum)get(scheduleDataType); }
  public void setScheduleDataType(BDynamicEnum v) { set(scheduleDataType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetBooleanScheduleDescriptor.class);
}
