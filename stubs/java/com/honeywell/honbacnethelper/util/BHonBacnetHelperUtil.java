// Stand-in for the maker's BACnet helper module: finds the service that implements its interface.
package com.honeywell.honbacnethelper.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public final class BHonBacnetHelperUtil
{
  private BHonBacnetHelperUtil() { }

  /** The first service under the station's Services that implements the interface, or null. */
  public static BIHonBacnetHelperInterface getHonBacnetHelperInterface()
  {
    if (Sys.getStation() == null) return null;
    for (BComponent c : Sys.getStation().getServices().getChildComponents())
      if (c instanceof BIHonBacnetHelperInterface) return (BIHonBacnetHelperInterface)c;
    return null;
  }
}
