// Stand-in for the host framework's status value: a value with its status.
package javax.baja.status;

import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  /** Adds a facet to the status, such as the active priority level. */
  public void setStatus(String key, BObject value) { setStatus(BStatus.make(getStatus(), key, value)); }

  /** A value whose status is null holds no value. */
  public boolean isNull() { return getStatus().isNull(); }

  public abstract Property getValueProperty();
  public BValue getValueValue() { return get(getValueProperty()); }
  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  /** Copies status and value from another status value. */
  public void setValue(BStatusValue v) { setStatus(v.getStatus()); setValueValue(v.getValueValue()); }

  public String valueToString(Context cx) { return getValueValue().toString(cx); }
  public String toString(Context cx) { return valueToString(cx) + ' ' + getStatus(); }
  public String toString() { return toString(null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
