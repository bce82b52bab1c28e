// Stand-in for the maker's BACnet helper module: the mode of an exported point as the HMI shows it:
// in automatic operation, overridden by hand, or out of service.
package com.honeywell.honbacnethelper.export.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHonPointMode extends BFrozenEnum
{
  public static final int AUTO = 0, MANUAL = 1, OUT_OF_SERVICE = 2;

  public static final BHonPointMode auto = new BHonPointMode(AUTO);
  public static final BHonPointMode manual = new BHonPointMode(MANUAL);
  public static final BHonPointMode outOfService = new BHonPointMode(OUT_OF_SERVICE);

  public static BHonPointMode make(int ordinal) { return (BHonPointMode)auto.getRange().get(ordinal, false); }
  public static BHonPointMode make(String tag) { return (BHonPointMode)auto.getRange().get(tag); }

  private BHonPointMode(int ordinal) { super(ordinal); }

  public static final BHonPointMode DEFAULT = auto;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonPointMode.class);
}
