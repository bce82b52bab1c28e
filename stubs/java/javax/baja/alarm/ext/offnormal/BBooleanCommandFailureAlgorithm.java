// Stand-in for the host framework's boolean command failure algorithm: offnormal when a commanded
// output's feedback differs from its command. No feedback is wired to a point here, so its out
// stays normal.
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanCommandFailureAlgorithm extends BOffnormalAlgorithm
{
  public BAlarmState checkAlarms(BStatusValue out) { return BAlarmState.normal; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanCommandFailureAlgorithm.class);
}
