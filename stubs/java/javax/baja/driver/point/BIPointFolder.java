// Stand-in for the host framework's interface of a component that holds a driver's points.
package javax.baja.driver.point;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIPointFolder extends BInterface
{
  BPointDeviceExt getDeviceExt();
  /** The device whose points these are. */
  default javax.baja.driver.BDevice getDevice() { return getDeviceExt().getDevice(); }

  Type TYPE = Sys.loadType(BIPointFolder.class);
}
