// Stand-in for the host framework's device manager model: the devices of the network (or folder)
// the manager is on; new folders are of the network's device folder type.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

public class DeviceModel extends MgrModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BDevice.TYPE }; }

  public Type getFolderType()
  {
    BObject v = getManager().getCurrentValue();
    BDeviceNetwork n = v instanceof BDeviceFolder ? ((BDeviceFolder)v).getNetwork() : (BDeviceNetwork)v;
    return n.getDeviceFolderType();
  }
}
