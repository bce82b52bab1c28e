// Stand-in for the host framework's boolean point: a control point whose out is a BStatusBoolean.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint implements javax.baja.sys.BIBoolean
{
  public static final Property out = newProperty(0x1 | 0x8, new BStatusBoolean(), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public void setOut(BStatusBoolean v) { set(out, v, null); }
  public BStatusValue getOutStatusValue() { return getOut(); }
  public boolean getBoolean() { return getOut().getValue(); }

  public javax.baja.sys.BFacets getBooleanFacets() { return getFacets(); }
  public BIcon getIcon() { return BIcon.std("control/booleanPoint.png"); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}
