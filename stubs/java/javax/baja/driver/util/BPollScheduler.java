// Stand-in for the host framework's poll scheduler: while it runs, a thread polls each subscribed
// pollable at the rate of its poll frequency (fast, normal or slow); a changed rate counts at once.
package javax.baja.driver.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPollScheduler extends BComponent
{
  public static final Property pollEnabled = newProperty(0, true, null);
  public boolean getPollEnabled() { return getBoolean(pollEnabled); }
  public void setPollEnabled(boolean v) { setBoolean(pollEnabled, v, null); }

  public static final Property fastRate = newProperty(0, BRelTime.make(1000), null);
  public BRelTime getFastRate() { return (BRelTime)get(fastRate); }
  public void setFastRate(BRelTime v) { set(fastRate, v, null); }

  public static final Property normalRate = newProperty(0, BRelTime.make(5000), null);
  public BRelTime getNormalRate() { return (BRelTime)get(normalRate); }
  public void setNormalRate(BRelTime v) { set(normalRate, v, null); }

  public static final Property slowRate = newProperty(0, BRelTime.make(30000), null);
  public BRelTime getSlowRate() { return (BRelTime)get(slowRate); }
  public void setSlowRate(BRelTime v) { set(slowRate, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollScheduler.class);

  public abstract void doPoll(BIPollable p) throws Exception;

  /** Polled first at once, then at its rate. */
  public void subscribe(BIPollable p) { last.putIfAbsent(p, NEVER); }
  public void unsubscribe(BIPollable p) { last.remove(p); }
  public boolean isSubscribed(BIPollable p) { return last.containsKey(p); }

  public BRelTime getRate(BPollFrequency f)
  {
    switch (f.getOrdinal())
    {
      case BPollFrequency.FAST: return getFastRate();
      case BPollFrequency.SLOW: return getSlowRate();
      default: return getNormalRate();
    }
  }

  public void started() throws Exception
  {
    thread = new Thread(this::loop, "Poll:" + getName());
    thread.setDaemon(true);
    thread.start();
  }

  public void stopped() throws Exception
  {
    Thread t = thread;
    thread = null;
    if (t != null) t.interrupt();
  }

  private void loop()
  {
    while (thread == Thread.currentThread())
    {
      try
      {
        if (getPollEnabled())
        {
          for (Map.Entry<BIPollable, Long> e : last.entrySet())
          {
            long now = Clock.ticks();
            BIPollable p = e.getKey();
            if (e.getValue() != NEVER && now - e.getValue() < Math.max(10, getRate(p.getPollFrequency()).getMillis())) continue;
            if (last.replace(p, e.getValue(), now))
            {
              try { doPoll(p); } catch (Exception ex) { System.err.println("poll failed on " + p + ": " + ex); }
            }
          }
        }
        Thread.sleep(10);
      }
      catch (InterruptedException ex)
      {
        return;
      }
    }
  }

  /** The time each pollable was polled last, NEVER before its first poll. */
  private final Map<BIPollable, Long> last = new ConcurrentHashMap<>();
  private static final long NEVER = Long.MIN_VALUE;
  private volatile Thread thread;
}
