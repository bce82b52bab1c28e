// Stand-in for the host framework's alarm database: the alarm service's records, read and updated
// through a connection.
package javax.baja.alarm;

import java.util.List;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmDatabase extends BObject
{
  BAlarmDatabase(BAlarmService service) { this.service = service; }

  public AlarmDbConnection getDbConnection(Context cx)
  {
    return new AlarmDbConnection()
    {
      public Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source)
      {
        List<BAlarmRecord> l = service.getRecords().stream().filter(r -> matches(r.getSource(), source)).collect(Collectors.toList());
        return new BITable.ListTable<>(l).cursor();
      }

      public void update(BAlarmRecord record) { service.store(record); }
    };
  }

  private static boolean matches(BOrdList a, BOrdList b)
  {
    for (BOrd o : a.toArray()) if (b.contains(o)) return true;
    return false;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);
  private final BAlarmService service;
}
