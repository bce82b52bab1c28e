// Stand-in for the host framework's alarm extension of a point: checks each new out with its
// offnormal algorithm and keeps the alarm state; a point holding one stays subscribed.
package javax.baja.alarm.ext;

import javax.baja.control.BPointExtension;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmSourceExt extends BPointExtension
{
  public static final Property alarmState = newProperty(0x1, BAlarmState.normal, null);
  public BAlarmState getAlarmState() { return (BAlarmState)get(alarmState); }
  public void setAlarmState(BAlarmState v) { set(alarmState, v, null); }

  public static final Property offnormalAlgorithm = newProperty(0, new BOutOfRangeAlgorithm(), null);
  public BOffnormalAlgorithm getOffnormalAlgorithm() { return (BOffnormalAlgorithm)get(offnormalAlgorithm); }

  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClass() { return getString(alarmClass); }

  public void onExecute(BStatusValue out, Context cx)
  {
    BAlarmState s = out.getStatus().isValid() ? getOffnormalAlgorithm().checkAlarms(out) : BAlarmState.fault;
    if (s != getAlarmState()) setAlarmState(s);
  }

  public boolean requiresPointSubscription() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
}
