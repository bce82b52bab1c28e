// Stand-in for the host framework's set of alarm transitions (to offnormal, fault, normal, alert).
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmTransitionBits extends BSimple
{
  public static final int TO_OFFNORMAL = 1, TO_FAULT = 2, TO_NORMAL = 4, TO_ALERT = 8;
  private static final String[] NAMES = { "toOffnormal", "toFault", "toNormal", "toAlert" };

  public static BAlarmTransitionBits make(int bits) { return new BAlarmTransitionBits(bits); }
  private BAlarmTransitionBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public boolean isToOffnormal() { return (bits & TO_OFFNORMAL) != 0; }
  public boolean isToFault() { return (bits & TO_FAULT) != 0; }
  public boolean isToNormal() { return (bits & TO_NORMAL) != 0; }
  public boolean isToAlert() { return (bits & TO_ALERT) != 0; }

  /** Whether the transition into the state is in the set. */
  public boolean includes(BSourceState s)
  {
    switch (s.getOrdinal())
    {
      case 0: return isToNormal();
      case 1: return isToOffnormal();
      case 2: return isToFault();
      default: return isToAlert();
    }
  }

  public boolean equals(Object o) { return o instanceof BAlarmTransitionBits && ((BAlarmTransitionBits)o).bits == bits; }
  public int hashCode() { return bits; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < NAMES.length; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() > 0 ? "," : "").append(NAMES[i]);
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String n : s.split(",")) for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(n.trim())) b |= 1 << i;
    return make(b);
  }

  public static final BAlarmTransitionBits ALL = new BAlarmTransitionBits(15);
  public static final BAlarmTransitionBits EMPTY = new BAlarmTransitionBits(0);
  public static final BAlarmTransitionBits DEFAULT = new BAlarmTransitionBits(TO_OFFNORMAL | TO_FAULT | TO_ALERT);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBits.class);
  private final int bits;
}
