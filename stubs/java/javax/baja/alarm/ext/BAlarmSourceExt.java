// Stand-in for the host framework's alarm extension of a point: checks each new out with its
// offnormal algorithm and keeps the alarm state; a point holding one stays subscribed. It is the
// source of the point's alarms: a change into a fault or offnormal state raises an alarm of its
// alarm class in the station's alarm service (the state's name as message text), a change back to
// normal returns its open alarms to normal.
package javax.baja.alarm.ext;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.control.BPointExtension;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmSourceExt extends BPointExtension implements BIAlarmSource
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
    if (s == getAlarmState()) return;
    setAlarmState(s);
    if (Sys.findService(BAlarmService.TYPE).isPresent()) raise(s);
  }

  private void raise(BAlarmState s)
  {
    try
    {
      AlarmSupport support = new AlarmSupport(this, getAlarmClass());
      BFacets text = BFacets.make("msgText", s.getTag());
      if (s == BAlarmState.normal) support.toNormal(null, null);
      else if (s == BAlarmState.fault) support.newFaultAlarm(text);
      else support.newOffnormalAlarm(text);
    }
    catch (Exception e)
    {
      Logger.getLogger("alarm").log(Level.WARNING, "Alarm of " + getSlotPath() + " not raised", e);
    }
  }

  public BBoolean ackAlarm(BAlarmRecord record)
  {
    try
    {
      new AlarmSupport(this, getAlarmClass()).ackAlarm(record);
      return BBoolean.TRUE;
    }
    catch (Exception e)
    {
      return BBoolean.FALSE;
    }
  }

  public boolean requiresPointSubscription() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
}
