// Stand-in for the host framework's enum point: a control point whose out is a BStatusEnum.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BControlPoint implements javax.baja.sys.BIEnum
{
  public static final Property out = newProperty(0x1 | 0x8, new BStatusEnum(), null);
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  public void setOut(BStatusEnum v) { set(out, v, null); }
  public BStatusValue getOutStatusValue() { return getOut(); }

  public javax.baja.sys.BEnum getEnum() { return getOut().getEnum(); }
  public javax.baja.sys.BFacets getEnumFacets() { return getFacets(); }
  public BIcon getIcon() { return BIcon.std("control/enumPoint.png"); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
}
