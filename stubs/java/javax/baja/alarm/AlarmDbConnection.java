// Stand-in for the host framework's alarm database connection: the records of sources, and the
// update of a record.
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Cursor;

public interface AlarmDbConnection extends AutoCloseable
{
  /** The records whose source is one of the ords of the list, oldest first. */
  Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source);

  /** Stores the record in place of the one of the same uuid. */
  void update(BAlarmRecord record);

  default void close() { }
}
