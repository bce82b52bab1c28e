// Stand-in for the host framework's point device extension: the Points of a device, holding
// control points (directly or in point folders) whose proxies belong to the driver.
package javax.baja.driver.point;

import com.tridium.driver.util.DrUtil;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt extends BDeviceExt implements BIPointFolder
{
  public abstract Type getProxyExtType();
  public abstract Type getPointFolderType();

  public BPointDeviceExt getDeviceExt() { return this; }

  /** The control points under this extension, in point folders too. */
  public BControlPoint[] getPoints() { return DrUtil.collect(this, BControlPoint.class, BPointFolder.class, new java.util.ArrayList<>()).toArray(new BControlPoint[0]); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
