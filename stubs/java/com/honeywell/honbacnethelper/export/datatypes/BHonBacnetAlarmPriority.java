// Stand-in for the maker's BACnet helper module: an HMI alarm priority level (1 urgent, 2 high,
// 3 low) and the range of alarm priorities (inclusive) that belong to it.
package com.honeywell.honbacnethelper.export.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetAlarmPriority extends BStruct
{
  public static final Property level = newProperty(0, 0, null);
  public int getLevel() { return getInt(level); }

  public static final Property lowRange = newProperty(0, 0, null);
  public int getLowRange() { return getInt(lowRange); }
  public void setLowRange(int v) { setInt(lowRange, v, null); }

  public static final Property highRange = newProperty(0, 255, null);
  public int getHighRange() { return getInt(highRange); }
  public void setHighRange(int v) { setInt(highRange, v, null); }

  public BHonBacnetAlarmPriority() { }

  public BHonBacnetAlarmPriority(int level, int lowRange, int highRange)
  {
    setInt(BHonBacnetAlarmPriority.level, level, null);
    setLowRange(lowRange);
    setHighRange(highRange);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetAlarmPriority.class);
}
