// Stand-in for the host framework's driver proxy extension: what the driver read or failed to
// read, what it wrote, under a device's point extension. The point's subscription reaches
// readSubscribed/readUnsubscribed; a changed write value of an enabled, writable proxy reaches
// write(), on the station's engine thread.
package javax.baja.driver.point;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  public static final Property conversion = newProperty(0, new BDefaultProxyConversion(), null);
  public BProxyConversion getConversion() { return (BProxyConversion)get(conversion); }
  public void setConversion(BProxyConversion v) { set(conversion, v, null); }

  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public String getTuningPolicyName() { return getString(tuningPolicyName); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  public abstract void readSubscribed(Context cx) throws Exception;
  public abstract void readUnsubscribed(Context cx) throws Exception;
  /** Writes the write value to the device; true when the write was done or is under way. */
  public abstract boolean write(Context cx) throws Exception;
  public abstract Type getDeviceExtType();

  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }
  public boolean isDisabled() { return getStatus().isDisabled(); }

  public BPointDeviceExt getDeviceExt()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent()) if (c instanceof BPointDeviceExt) return (BPointDeviceExt)c;
    return null;
  }

  public BDevice getDevice() { BPointDeviceExt e = getDeviceExt(); return e == null ? null : e.getDevice(); }
  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }

  public BTuningPolicy getTuningPolicy()
  {
    BDeviceNetwork n = getNetwork();
    return n == null ? null : n.getTuningPolicy(getTuningPolicyName());
  }

  /** The tuning helper of this proxy: writeDesired() writes the current write value again. */
  public Tuning getTuning() { return tuning; }

  public class Tuning
  {
    public void writeDesired() { postWrite(); }
  }

////////////////////////////////////////////////////////////////
// Read and write results
////////////////////////////////////////////////////////////////

  /** A good read: the device value, converted, becomes the read value, not in fault; the point executes. */
  public void readOk(BStatusValue v)
  {
    BStatusValue r = (BStatusValue)getReadValue().newCopy();
    getConversion().convertDeviceToProxy(this, v, r);
    r.setStatus(BStatus.makeFault(v.getStatus(), false));
    setReadValue(r);
    setFaultCause("");
    updateStatus(false);
  }

  /** A failed read: the read value and the proxy turn fault, with the cause. */
  public void readFail(String cause)
  {
    BStatusValue r = (BStatusValue)getReadValue().newCopy();
    r.setStatus(BStatus.makeFault(r.getStatus(), true));
    setReadValue(r);
    setFaultCause(cause == null ? "" : cause);
    updateStatus(true);
  }

  /** The read fault is cleared: the read value and the proxy lose their fault status and cause. */
  public void readReset()
  {
    BStatusValue r = (BStatusValue)getReadValue().newCopy();
    r.setStatus(BStatus.makeFault(r.getStatus(), false));
    setReadValue(r);
    setFaultCause("");
    updateStatus(false);
  }

  public void writeOk(BStatusValue v)
  {
    lastWriteOk = true;
    if (getFaultCause().length() > 0 && !getStatus().isFault()) setFaultCause("");
    updateStatus(getStatus().isFault() && getFaultCause().length() > 0);
  }

  public void writeFail(String cause)
  {
    lastWriteOk = false;
    setFaultCause(cause == null ? "" : cause);
    updateStatus(true);
  }

  /** The status from enabled, the device's disabled and down states and the fault of the last read or write; it reaches the read value and the point's out. */
  protected void updateStatus(boolean fault)
  {
    BDevice d = getDevice();
    int bits = 0;
    if (!getEnabled() || (d != null && d.getStatus().isDisabled())) bits |= BStatus.DISABLED;
    if (d != null && d.getStatus().isDown()) bits |= BStatus.DOWN;
    if (fault) bits |= BStatus.FAULT;
    setStatus(BStatus.make(bits));
    BStatus s = getReadValue().getStatus();
    s = BStatus.makeDisabled(BStatus.makeDown(BStatus.makeFault(s, fault), (bits & BStatus.DOWN) != 0), (bits & BStatus.DISABLED) != 0);
    if (s.equals(getReadValue().getStatus())) return;
    BStatusValue r = (BStatusValue)getReadValue().newCopy();
    r.setStatus(s);
    setReadValue(r);
  }

  /** The device's status changed: its disabled and down states reach this proxy, which keeps its fault; a subscribed point whose proxy leaves them is subscribed again. */
  public void deviceStatusChanged()
  {
    if (!isRunning()) return;
    boolean was = getStatus().isDisabled() || getStatus().isDown();
    updateStatus(getStatus().isFault());
    if (was && !getStatus().isDisabled() && !getStatus().isDown() && getParentPoint() != null && getParentPoint().isSubscribed()) pointSubscribed();
  }

  /** A change of the read value, its own sets' and one made in place, executes the point: it reaches out. */
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p.equals(readValue) && getParentPoint() != null) getParentPoint().execute();
  }

////////////////////////////////////////////////////////////////
// Subscription and writes from the point
////////////////////////////////////////////////////////////////

  public void pointSubscribed()
  {
    if (!isRunning()) return;
    try { readSubscribed(null); } catch (Exception e) { readFail(e.toString()); }
  }

  public void pointUnsubscribed()
  {
    if (!isRunning()) return;
    try { readUnsubscribed(null); } catch (Exception e) { readFail(e.toString()); }
  }

  public void writeValueChanged(BStatusValue active)
  {
    BStatusValue w = getWriteValue();
    if (w.equivalent(active)) return;
    BStatusValue d = (BStatusValue)w.newCopy();
    getConversion().convertProxyToDevice(this, active, d);
    setWriteValue(d);
    postWrite();
  }

  private void postWrite()
  {
    if (!isRunning() || !getEnabled() || !getMode().isWritable()) return;
    Sys.engine().execute(() ->
    {
      try { write(null); } catch (Exception e) { writeFail(e.toString()); }
    });
  }

  public void started() throws Exception
  {
    super.started();
    if (getParentPoint() != null && getParentPoint().isSubscribed()) pointSubscribed();
  }

  public boolean isLastWriteOk() { return lastWriteOk; }

  private final Tuning tuning = new Tuning();
  private boolean lastWriteOk = true;
}
