// Stand-in for the host framework's numeric point: a control point whose out is a BStatusNumeric.
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericPoint extends BControlPoint implements javax.baja.sys.BINumeric
{
  public static final Property out = newProperty(0x1 | 0x8, new BStatusNumeric(), null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public void setOut(BStatusNumeric v) { set(out, v, null); }
  public BStatusValue getOutStatusValue() { return getOut(); }
  public double getNumeric() { return getOut().getValue(); }

  public javax.baja.sys.BFacets getNumericFacets() { return getFacets(); }
  public BIcon getIcon() { return BIcon.std("control/numericPoint.png"); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
}
