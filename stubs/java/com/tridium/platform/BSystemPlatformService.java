// Stand-in for the host framework's system platform service: the platform of the station's
// machine. A reboot is not done here; reboot() only records that it was asked.
package com.tridium.platform;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService extends BAbstractService
{
  /** When a reboot was last asked for (null: never). */
  public static final Property lastRebootRequest = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastRebootRequest() { return (BAbsTime)get(lastRebootRequest); }

  public void reboot()
  {
    set(lastRebootRequest, BAbsTime.now(), null);
    System.out.println("platform reboot requested");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);
}
