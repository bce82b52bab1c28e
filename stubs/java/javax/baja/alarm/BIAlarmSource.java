// Stand-in for the host framework's interface of an alarm source: it acknowledges its own alarms.
package javax.baja.alarm;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAlarmSource extends BInterface
{
  BBoolean ackAlarm(BAlarmRecord record);

  Type TYPE = Sys.loadType(BIAlarmSource.class);
}
