// Stand-in for the host framework's enum change-of-state algorithm: an enum out whose ordinal is
// one of the alarm values is offnormal.
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumChangeOfStateAlgorithm extends BOffnormalAlgorithm
{
  public static final Property alarmValues = newProperty(0, BEnumRange.DEFAULT, null);
  public BEnumRange getAlarmValues() { return (BEnumRange)get(alarmValues); }

  public BAlarmState checkAlarms(BStatusValue out)
  {
    return out instanceof BStatusEnum && getAlarmValues().isOrdinal(((BStatusEnum)out).getValue().getOrdinal()) ? BAlarmState.offnormal : BAlarmState.normal;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumChangeOfStateAlgorithm.class);
}
