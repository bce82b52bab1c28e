// Stand-in for the host framework's relative time: a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple implements Comparable<BRelTime>
{
  public static BRelTime make(long ms) { return ms == 0 ? DEFAULT : new BRelTime(ms); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }
  private BRelTime(long ms) { this.ms = ms; }

  public long getMillis() { return ms; }
  public int getSeconds() { return (int)(ms / 1000); }
  public int getMinutes() { return (int)(ms / 60000); }
  public int getHours() { return (int)(ms / 3600000); }
  public int compareTo(BRelTime o) { return Long.compare(ms, o.ms); }
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).ms == ms; }
  public int hashCode() { return Long.hashCode(ms); }

  /** Milliseconds, or a number with ms, s, min or h after it. */
  public String encodeToString() { return Long.toString(ms); }
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.endsWith("ms")) return make(Long.parseLong(s.substring(0, s.length() - 2).trim()));
    if (s.endsWith("min")) return make(Long.parseLong(s.substring(0, s.length() - 3).trim()) * 60000L);
    if (s.endsWith("s")) return make((long)(Double.parseDouble(s.substring(0, s.length() - 1).trim()) * 1000));
    if (s.endsWith("h")) return make(Long.parseLong(s.substring(0, s.length() - 1).trim()) * 3600000L);
    return make(Long.parseLong(s));
  }
  public String toString(Context cx) { return ms % 1000 == 0 ? (ms / 1000) + "s" : ms + "ms"; }

  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime SECOND = new BRelTime(1000);
  public static final BRelTime MINUTE = new BRelTime(60000);
  public static final BRelTime HOUR = new BRelTime(3600000);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  private final long ms;
}
