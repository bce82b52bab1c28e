// Stand-in for the host framework's default proxy conversion: the value as it is, with the unit
// conversion of the device facets' units to the point facets' units for numbers.
package javax.baja.driver.point;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BDefaultProxyConversion extends BProxyConversion
{
  public BStatusValue convertDeviceToProxy(BProxyExt ext, BStatusValue device, BStatusValue proxy)
  {
    proxy.setValue(device);
    if (proxy instanceof BStatusNumeric) ((BStatusNumeric)proxy).setValue(unit(ext.getDeviceFacets().getUnit(), pointUnit(ext), ((BStatusNumeric)device).getValue()));
    return proxy;
  }

  public BStatusValue convertProxyToDevice(BProxyExt ext, BStatusValue proxy, BStatusValue device)
  {
    device.setValue(proxy);
    if (device instanceof BStatusNumeric) ((BStatusNumeric)device).setValue(unit(pointUnit(ext), ext.getDeviceFacets().getUnit(), ((BStatusNumeric)proxy).getValue()));
    return device;
  }

  private static BUnit pointUnit(BProxyExt ext) { return ext.getParentPoint() == null ? null : ext.getParentPoint().getFacets().getUnit(); }
  private static double unit(BUnit from, BUnit to, double v) { return from != null && from.isConvertible(to) ? from.convertTo(to, v) : v; }

  public static final BDefaultProxyConversion DEFAULT = new BDefaultProxyConversion();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultProxyConversion.class);
}
