// Stand-in for the host framework's basic driver device: a device of a basic network, with upload
// and download actions, a posted ping and a fatal fault that configFatal sets and configOk clears.
package com.tridium.basicdriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

public abstract class BBasicDevice extends BDevice
{
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  public BBasicNetwork getNetwork() { return (BBasicNetwork)super.getNetwork(); }

  public IFuture postPing() { return post(ping, null, null); }

  public boolean isFatalFault() { return fatal; }
  public void configFatal(String cause) { fatal = true; super.configFatal(cause); }
  public void configOk() { fatal = false; super.configOk(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicDevice.class);

  private volatile boolean fatal;
}
