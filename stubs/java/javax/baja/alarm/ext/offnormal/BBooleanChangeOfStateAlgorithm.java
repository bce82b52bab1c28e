// Stand-in for the host framework's boolean change-of-state algorithm: a boolean out equal to the
// alarm value is offnormal.
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanChangeOfStateAlgorithm extends BOffnormalAlgorithm
{
  public static final Property alarmValue = newProperty(0, true, null);
  public boolean getAlarmValue() { return getBoolean(alarmValue); }

  public BAlarmState checkAlarms(BStatusValue out)
  {
    return out instanceof BStatusBoolean && ((BStatusBoolean)out).getValue() == getAlarmValue() ? BAlarmState.offnormal : BAlarmState.normal;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanChangeOfStateAlgorithm.class);
}
