// Stand-in for the host framework's proxy conversion: between a device's value and the point's. A
// simple value, so that one instance (DEFAULT) is shared by the extensions that use it; its text
// is its type.
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion extends BSimple
{
  public abstract BStatusValue convertDeviceToProxy(BProxyExt ext, BStatusValue device, BStatusValue proxy);
  public abstract BStatusValue convertProxyToDevice(BProxyExt ext, BStatusValue proxy, BStatusValue device);

  public String encodeToString() { return getType().getTypeSpec(); }
  public BObject decodeFromString(String s) { return Sys.getType(s).getInstance(); }
  public boolean equals(Object o) { return o != null && o.getClass() == getClass(); }
  public int hashCode() { return getClass().hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);
}
