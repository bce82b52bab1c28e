// Stand-in for the host framework's status boolean: a boolean value with its status.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, BBoolean.make(false), null);
  public boolean getValue() { return ((BBoolean)get(value)).getBoolean(); }
  public boolean getBoolean() { return getValue(); }
  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }
  public Property getValueProperty() { return value; }

  public BStatusBoolean() { }
  public BStatusBoolean(boolean v) { setValue(v); }
  public BStatusBoolean(boolean v, BStatus s) { setValue(v); setStatus(s == null ? BStatus.ok : s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}
