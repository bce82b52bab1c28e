// Stand-in for the host framework's device network: the root of a driver under Drivers, holding
// devices and the tuning policies of their proxies.
package javax.baja.driver;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent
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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  /** The named tuning policy under tuningPolicies, else the default one. */
  public BTuningPolicy getTuningPolicy(String name)
  {
    BComponent map = (BComponent)get("tuningPolicies");
    if (map != null && map.get(name) instanceof BTuningPolicy) return (BTuningPolicy)map.get(name);
    return DEFAULT_POLICY;
  }

  private static final BTuningPolicy DEFAULT_POLICY = new BTuningPolicy();
}
