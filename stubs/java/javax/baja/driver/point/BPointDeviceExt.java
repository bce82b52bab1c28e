// Stand-in for the host framework's point device extension: the Points of a device, holding
// control points (directly or in point folders) whose proxies belong to the driver.
package javax.baja.driver.point;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt extends BDeviceExt implements BIPointFolder
{
  public abstract Type getProxyExtType();
  public abstract Type getPointFolderType();

  public BPointDeviceExt getDeviceExt() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
