// Stand-in for the host framework's out-of-range algorithm: a number above the high limit or
// below the low limit is in alarm (each limit can be switched off).
package javax.baja.alarm.ext;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOutOfRangeAlgorithm extends BOffnormalAlgorithm
{
  public static final Property highLimit = newProperty(0, 100d, null);
  public double getHighLimit() { return getDouble(highLimit); }
  public static final Property lowLimit = newProperty(0, 0d, null);
  public double getLowLimit() { return getDouble(lowLimit); }
  public static final Property highLimitEnabled = newProperty(0, true, null);
  public static final Property lowLimitEnabled = newProperty(0, true, null);

  public BAlarmState checkAlarms(BStatusValue out)
  {
    if (!(out instanceof BStatusNumeric)) return BAlarmState.normal;
    double v = ((BStatusNumeric)out).getValue();
    if (getBoolean(highLimitEnabled) && v > getHighLimit()) return BAlarmState.highLimit;
    if (getBoolean(lowLimitEnabled) && v < getLowLimit()) return BAlarmState.lowLimit;
    return BAlarmState.normal;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutOfRangeAlgorithm.class);
}
