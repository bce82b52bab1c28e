// Stand-in for the host framework's BACnet device discovery job: it sends a Who-Is to every device
// of the network; the I-Ams that come back while it runs are the devices found. No medium is wired
// here, so it ends once sent.
package com.tridium.bacnet.job;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverDevicesJob extends BSimpleJob
{
  /**
   * Empty in this stub, so no Who-Is is sent, unlike the framework's job.
   */
  public void run(Context cx) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverDevicesJob.class);
}
