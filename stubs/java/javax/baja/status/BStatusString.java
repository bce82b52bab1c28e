// Stand-in for the host framework's status string: a String value with its status.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusString extends BStatusValue
{
  public static final Property value = newProperty(0, BString.make(""), null);
  public String getValue() { return ((BString)get(value)).getString(); }
  public void setValue(String v) { set(value, BString.make(v), null); }
  public Property getValueProperty() { return value; }

  public BStatusString() { }
  public BStatusString(String v) { setValue(v); }
  public BStatusString(String v, BStatus s) { setValue(v); setStatus(s == null ? BStatus.ok : s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusString.class);
}
