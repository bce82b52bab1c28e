// Stand-in for the host framework's proxy extension base: the part of a control point that holds
// what its driver read (readValue) and what it is to write (writeValue), with status and fault
// cause. Read and write values take the type of the point's out.
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt extends BComponent
{
  public static final Property status = newProperty(0x1 | 0x2, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(0x1 | 0x2, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property readValue = newProperty(0x1, new BStatusNumeric(0, BStatus.nullStatus), null);
  public BStatusValue getReadValue() { return typed(readValue); }
  public void setReadValue(BStatusValue v) { set(readValue, v, null); }

  public static final Property writeValue = newProperty(0x1, new BStatusNumeric(0, BStatus.nullStatus), null);
  public BStatusValue getWriteValue() { return typed(writeValue); }
  public void setWriteValue(BStatusValue v) { set(writeValue, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);

  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }

  /** The value of the property, first made of the parent point's out type where it is not. */
  private BStatusValue typed(Property p)
  {
    BStatusValue v = (BStatusValue)get(p);
    BControlPoint point = getParentPoint();
    if (point != null && point.getOutStatusValue().getClass() != v.getClass())
    {
      v = (BStatusValue)point.getOutStatusValue().getType().getInstance();
      v.setStatus(BStatus.nullStatus);
      set(p, v, null);
    }
    return v;
  }

  /** The point became subscribed, or unsubscribed. */
  public void pointSubscribed() { }
  public void pointUnsubscribed() { }
  public void pointFacetsChanged() { }

  /** The point's priority array gave a new active value to write. */
  public void writeValueChanged(BStatusValue active) { }

  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }
}
