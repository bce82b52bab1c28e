// Stand-in for the host framework's clock: milliseconds since start and timed action tickets.
package javax.baja.sys;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  private Clock() { }

  public static long ticks() { return System.nanoTime() / 1000000L - START; }
  public static long millis() { return System.currentTimeMillis(); }

  public static Ticket schedule(BComponent c, BRelTime delay, Action a, BValue arg)
  {
    return new Ticket(Sys.timer().schedule(() -> c.invoke(a, arg, null), delay.getMillis(), TimeUnit.MILLISECONDS));
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action a, BValue arg)
  {
    long ms = Math.max(1, period.getMillis());
    return new Ticket(Sys.timer().scheduleAtFixedRate(() -> c.invoke(a, arg, null), ms, ms, TimeUnit.MILLISECONDS));
  }

  public static final class Ticket
  {
    Ticket(ScheduledFuture<?> f) { this.f = f; }
    public void cancel() { f.cancel(false); }
    public boolean isExpired() { return f.isDone(); }
    private final ScheduledFuture<?> f;
  }

  private static final long START = System.nanoTime() / 1000000L;
}
