// Stand-in for the host framework's status: bits (disabled, fault, down, alarm, stale, overridden,
// null, unacked alarm) with facets such as the active priority level.
package javax.baja.status;

import java.util.Map;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  public static final int NULL = 0x40;
  public static final int UNACKED_ALARM = 0x80;
  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final String ACTIVE_LEVEL = "activeLevel";

  public static final BStatus ok = new BStatus(0, BFacets.NULL);
  public static final BStatus disabled = new BStatus(DISABLED, BFacets.NULL);
  public static final BStatus fault = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus down = new BStatus(DOWN, BFacets.NULL);
  public static final BStatus alarm = new BStatus(ALARM, BFacets.NULL);
  public static final BStatus stale = new BStatus(STALE, BFacets.NULL);
  public static final BStatus overridden = new BStatus(OVERRIDDEN, BFacets.NULL);
  public static final BStatus nullStatus = new BStatus(NULL, BFacets.NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return make(bits, BFacets.NULL); }
  public static BStatus make(int bits, BFacets facets) { return bits == 0 && (facets == null || facets.isNull()) ? ok : new BStatus(bits, facets == null ? BFacets.NULL : facets); }
  public static BStatus make(BStatus s, String key, BObject value) { return make(s.bits, BFacets.make(s.facets, BFacets.make(key, value))); }
  private BStatus(int bits, BFacets facets) { this.bits = bits; this.facets = facets; }

  private static BStatus set(BStatus s, int bit, boolean on) { return make(on ? s.bits | bit : s.bits & ~bit, s.facets); }
  public static BStatus makeDisabled(BStatus s, boolean on) { return set(s, DISABLED, on); }
  public static BStatus makeFault(BStatus s, boolean on) { return set(s, FAULT, on); }
  public static BStatus makeDown(BStatus s, boolean on) { return set(s, DOWN, on); }
  public static BStatus makeAlarm(BStatus s, boolean on) { return set(s, ALARM, on); }
  public static BStatus makeStale(BStatus s, boolean on) { return set(s, STALE, on); }
  public static BStatus makeOverridden(BStatus s, boolean on) { return set(s, OVERRIDDEN, on); }
  public static BStatus makeNull(BStatus s, boolean on) { return set(s, NULL, on); }
  public static BStatus makeUnackedAlarm(BStatus s, boolean on) { return set(s, UNACKED_ALARM, on); }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }
  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }
  /** Neither disabled, fault, down, stale nor null. */
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).facets.equals(facets); }
  public int hashCode() { return bits; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < NAMES.length; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() > 1 ? "," : "").append(NAMES[i]);
    if (bits == 0) sb.append("ok");
    for (Map.Entry<String, BObject> e : facets.toMap().entrySet()) sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
    return sb.append('}').toString();
  }

  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String n : s.replaceAll("[{}]", "").split(",")) for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(n.trim())) b |= 1 << i;
    return make(b);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);
  private final int bits;
  private final BFacets facets;
}
