// Stand-in for the maker's BACnet helper module: what it asks of the service that implements it:
// the subscriber of the fast access lists and the listener of point mode changes.
package com.honeywell.honbacnethelper.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIHonBacnetHelperInterface extends BInterface
{
  Subscriber getFALSubscriber();
  BIHonBacnetPointModeListener getPointModeListener();

  Type TYPE = Sys.loadType(BIHonBacnetHelperInterface.class);
}
