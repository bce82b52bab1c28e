// Stand-in for the maker's BACnet helper module: told of each mode change of an exported point.
package com.honeywell.honbacnethelper.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIHonBacnetPointModeListener extends BInterface
{
  void pointModeChanged(HonPointModeDao pointModeDao);

  Type TYPE = Sys.loadType(BIHonBacnetPointModeListener.class);
}
