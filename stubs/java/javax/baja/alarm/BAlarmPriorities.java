// Stand-in for the host framework's alarm priorities: the priority (0 highest .. 255) of the alarms
// of each transition, to offnormal, fault, normal and alert; written "offnormal,fault,normal,alert".
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmPriorities extends BSimple
{
  public static BAlarmPriorities make(int toOffnormal, int toFault, int toNormal, int toAlert)
  {
    return new BAlarmPriorities(new int[] { toOffnormal, toFault, toNormal, toAlert });
  }
  private BAlarmPriorities(int[] p) { this.p = p; }

  /** The priority of a transition into the state. */
  public int getPriority(BSourceState state) { return p[state == BSourceState.offnormal ? 0 : state == BSourceState.fault ? 1 : state == BSourceState.normal ? 2 : 3]; }

  public String encodeToString() { return p[0] + "," + p[1] + "," + p[2] + "," + p[3]; }

  public BObject decodeFromString(String s)
  {
    String[] t = s.split(",");
    return make(Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim()), Integer.parseInt(t[2].trim()), Integer.parseInt(t[3].trim()));
  }

  public boolean equals(Object o) { return o instanceof BAlarmPriorities && java.util.Arrays.equals(((BAlarmPriorities)o).p, p); }
  public int hashCode() { return java.util.Arrays.hashCode(p); }

  public static final BAlarmPriorities DEFAULT = make(255, 255, 255, 255);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmPriorities.class);
  private final int[] p;
}
