// Stand-in for the host framework's ping monitor: while its network runs it pings the network's
// devices (each enabled pingable) every ping frequency.
package javax.baja.driver.ping;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingMonitor extends BComponent
{
  public static final Property pingEnabled = newProperty(0, true, null);
  public boolean getPingEnabled() { return getBoolean(pingEnabled); }
  public void setPingEnabled(boolean v) { setBoolean(pingEnabled, v, null); }

  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingMonitor.class);

  public boolean isPingEnabled(BIPingable p) { return !p.getStatus().isDisabled(); }

  public void started() throws Exception
  {
    long ms = Math.max(100, getPingFrequency().getMillis());
    task = Sys.timer().scheduleWithFixedDelay(this::pingAll, ms, ms, TimeUnit.MILLISECONDS);
  }

  public void stopped() throws Exception { if (task != null) task.cancel(false); }

  /** Pings every device of the network, each on the engine thread. */
  public void pingAll()
  {
    if (!getPingEnabled()) return;
    for (BComplex c = getParent(); c != null; c = c.getParent())
    {
      if (!(c instanceof BDeviceNetwork)) continue;
      ping((BDeviceNetwork)c);
      return;
    }
  }

  private void ping(BComponent c)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BDevice && isPingEnabled((BIPingable)k)) Sys.engine().execute(() -> { try { ((BIPingable)k).doPing(); } catch (Exception e) { ((BDevice)k).pingFail(e.toString()); } });
      else if (!(k instanceof BDevice)) ping(k);
    }
  }

  private ScheduledFuture<?> task;
}
