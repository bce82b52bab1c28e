// Stand-in for the host framework's proxy conversion: between a device's value and the point's.
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion extends BStruct
{
  public abstract BStatusValue convertDeviceToProxy(BProxyExt ext, BStatusValue device, BStatusValue proxy);
  public abstract BStatusValue convertProxyToDevice(BProxyExt ext, BStatusValue proxy, BStatusValue device);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);
}
