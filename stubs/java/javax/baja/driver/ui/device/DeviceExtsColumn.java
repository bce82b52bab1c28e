// Stand-in for the host framework's device extensions column: the names of a device's extensions
// (of the kinds the given device has).
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BString;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn extends MgrColumn
{
  /**
   * Prototype ignored here, unlike the framework.
   */
  public DeviceExtsColumn(BDevice prototype) { super("Exts", 0); }

  public Object get(Object row)
  {
    StringBuilder sb = new StringBuilder();
    for (BDeviceExt e : ((BDevice)row).getChildren(BDeviceExt.class)) sb.append(sb.length() == 0 ? "" : " ").append(e.getName());
    return BString.make(sb.toString());
  }
}
