// Stand-in for the host framework's BACnet out-of-service extension of a point: whether the
// exported object is out of service and the present value it shows then.
package javax.baja.bacnet.export;

import javax.baja.control.BPointExtension;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOutOfServiceExt extends BPointExtension
{
  public static final Property outOfService = newProperty(0, false, null);
  public boolean getOutOfService() { return getBoolean(outOfService); }
  public void setOutOfService(boolean v) { setBoolean(outOfService, v, null); }

  public static final Property presentValue = newProperty(0, BDouble.DEFAULT, null);
  public BValue getPresentValue() { return get(presentValue); }
  public void setPresentValue(BValue v) { set(presentValue, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutOfServiceExt.class);
}
