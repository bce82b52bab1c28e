// Stand-in for the host framework's device network: the root of a driver under Drivers and a
// service of the station, holding devices (directly or in device folders), with the status
// rules of Health and the tuning policies of its proxies.
package javax.baja.driver;

import com.tridium.driver.util.DrUtil;

import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent implements BIService, BIPingable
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

  public static final Action ping = newAction(0, null);
  public void ping() { invoke(ping, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  public void doPing() throws Exception { }
  public void configOk() { health.configOk(); }
  public void configFail(String cause) { health.configFail(cause); }
  public void configFatal(String cause) { health.configFail(cause); }
  public void pingOk() { health.pingOk(); }
  public void pingFail(String cause) { health.pingFail(cause); }

  public Type[] getServiceTypes() { return new Type[] { getType() }; }
  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }

  public void started() throws Exception { health.update(); }

  /** A change of enabled updates the status, whether or not a subclass's changed() calls this class's. */
  public void set(Property p, BValue v, Context cx)
  {
    super.set(p, v, cx);
    if (p.equals(enabled)) health.update();
  }

  /** The devices of this network, in device folders too. */
  public BDevice[] getDevices() { return DrUtil.collect(this, BDevice.class, BDeviceFolder.class, new java.util.ArrayList<>()).toArray(new BDevice[0]); }

  /** The named tuning policy under tuningPolicies, else the default one. */
  public BTuningPolicy getTuningPolicy(String name)
  {
    BComponent map = get("tuningPolicies") instanceof BComponent ? (BComponent)get("tuningPolicies") : null;
    if (map != null && map.get(name) instanceof BTuningPolicy) return (BTuningPolicy)map.get(name);
    return DEFAULT_POLICY;
  }

  private static final BTuningPolicy DEFAULT_POLICY = new BTuningPolicy();
  private final Health health = new Health(this);
}
