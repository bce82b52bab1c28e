// Stand-in for the host framework's absolute time: milliseconds since the epoch.
package javax.baja.sys;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public final class BAbsTime extends BSimple implements Comparable<BAbsTime>
{
  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }
  public static BAbsTime make() { return now(); }
  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }
  public static BAbsTime make(int year, BMonth month, int day)
  {
    return make(LocalDate.of(year, month.getOrdinal() + 1, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
  }
  private BAbsTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  /** The second of the minute, in the time zone of this machine. */
  public int getSecond() { return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).getSecond(); }
  /** The same instant; the time zone is not part of the value here. */
  public BAbsTime toNormalizedTime() { return this; }
  public boolean isNull() { return millis == 0; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public String encodeToString() { return millis == 0 ? "null" : Instant.ofEpochMilli(millis).toString(); }
  public BObject decodeFromString(String s) { return s.trim().equals("null") ? NULL : make(Instant.parse(s.trim()).toEpochMilli()); }

  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  private final long millis;
}
