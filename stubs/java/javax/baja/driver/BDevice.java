// Stand-in for the host framework's device: a component under a device network, with the status
// rules of Health and its extensions (points).
package javax.baja.driver;

import javax.baja.control.BControlPoint;
import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent implements BIPingable
{
  public static final Property status = newProperty(0x1 | 0x2, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property faultCause = newProperty(0x1 | 0x2, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /** ok, or fail with the cause, as the status rules last found. */
  public static final Property health = newProperty(0x1 | 0x2, "ok", null);

  public static final Action ping = newAction(0, null);
  public void ping() { invoke(ping, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);

  public abstract Type getNetworkType();

  public void doPing() throws Exception { }
  public void configOk() { rules.configOk(); }
  public void configFail(String cause) { rules.configFail(cause); }
  public void configFatal(String cause) { rules.configFail(cause); }
  public void pingOk() { rules.pingOk(); }
  public void pingFail(String cause) { rules.pingFail(cause); }
  public boolean isDown() { return getStatus().isDown(); }

  public void started() throws Exception { rules.update(); }

  /** A change of enabled updates the status, whether or not a subclass's changed() calls this class's; a new status reaches the points' proxies. */
  public void set(Property p, BValue v, Context cx)
  {
    super.set(p, v, cx);
    if (p.equals(enabled)) rules.update();
    if (!p.equals(status)) return;
    for (BDeviceExt e : getDeviceExts())
      if (e instanceof BPointDeviceExt) for (BControlPoint c : ((BPointDeviceExt)e).getPoints())
        if (c.getProxyExt() instanceof BProxyExt) ((BProxyExt)c.getProxyExt()).deviceStatusChanged();
  }

  public BDeviceNetwork getNetwork()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent()) if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }

  public BDeviceExt[] getDeviceExts() { return getChildren(BDeviceExt.class); }

  public boolean isParentLegal(BComponent parent) { return parent instanceof BDeviceNetwork || parent instanceof BDeviceFolder || !(parent instanceof BDevice); }

  private final Health rules = new Health(this);
}
