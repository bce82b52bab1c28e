// Stand-in for the host framework's alarm recipient: the alarm classes linked to its routeAlarm
// action hand it their alarms.
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmRecipient extends BComponent
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public void doRouteAlarm(BAlarmRecord record) throws Exception { handleAlarm(record); }

  public abstract void handleAlarm(BAlarmRecord record);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
}
