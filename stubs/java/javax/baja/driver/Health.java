// Part of the host framework stand-in: the status rules shared by networks and devices: disabled
// while not enabled, fault after configFail until configOk, down after pingFail until pingOk; the
// fault cause follows the config fault, else the ping failure.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;

final class Health
{
  Health(BComponent owner) { this.owner = owner; }

  void configOk() { configFault = null; update(); }
  void configFail(String cause) { configFault = cause == null ? "" : cause; update(); }
  void pingOk() { down = null; update(); }
  void pingFail(String cause) { down = cause == null ? "" : cause; update(); }

  /** Status and fault cause from enabled, the config fault and the ping failure. */
  void update()
  {
    boolean enabled = owner.getBoolean((Property)owner.getSlot("enabled"));
    int bits = 0;
    if (!enabled) bits |= BStatus.DISABLED;
    if (configFault != null) bits |= BStatus.FAULT;
    if (down != null) bits |= BStatus.DOWN;
    owner.set((Property)owner.getSlot("status"), BStatus.make(bits), null);
    String cause = configFault != null ? configFault : down != null ? down : "";
    if (!cause.equals(lastCause)) owner.set((Property)owner.getSlot("faultCause"), BString.make(cause), null);
    lastCause = cause;
    Property h = (Property)owner.getSlot("health");
    // Health is written as a string here; the framework's health is a ping health struct.
    if (h != null) owner.set(h, BString.make(configFault == null && down == null ? "ok" : ("fail " + cause).trim()), null);
  }

  private final BComponent owner;
  private String configFault, down;
  /** The cause last written: a cause set by others stays until the health's own cause changes. */
  private String lastCause = "";
}
