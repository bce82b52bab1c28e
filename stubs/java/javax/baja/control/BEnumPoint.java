// Stand-in for the host framework's enum point: a control point whose out is a BStatusEnum, its enum value.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BControlPoint implements BIEnum
{
  public static final Property out = newProperty(0x1 | 0x8, new BStatusEnum(), null);
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  public void setOut(BStatusEnum v) { set(out, v, null); }
  public BStatusValue getOutStatusValue() { return getOut(); }
  public BEnum getEnum() { return getOut().getValue(); }
  public BFacets getEnumFacets() { return getFacets(); }

  public BIcon getIcon() { return BIcon.std("control/enumPoint.png"); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
}
