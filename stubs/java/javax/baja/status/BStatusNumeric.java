// Stand-in for the host framework's status numeric: a double value with its status.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, BDouble.make(0), null);
  public double getValue() { return ((BNumber)get(value)).getDouble(); }
  public double getNumeric() { return getValue(); }
  public void setValue(double v) { set(value, BDouble.make(v), null); }
  public Property getValueProperty() { return value; }

  public BStatusNumeric() { }
  public BStatusNumeric(double v) { setValue(v); }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s == null ? BStatus.ok : s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
