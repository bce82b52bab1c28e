// Stand-in for the host framework's offnormal algorithm of an alarm extension: which alarm state
// a point's out value is in.
package javax.baja.alarm.ext;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOffnormalAlgorithm extends BStruct
{
  public abstract BAlarmState checkAlarms(BStatusValue out);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);
}
