// Stand-in for the host framework's alarm service: keeps the alarm records in memory, routes each
// new or changed record to its alarm class (by name, else the default class) and acknowledges.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  public synchronized List<BAlarmRecord> getRecords() { return new ArrayList<>(records); }

  public BAlarmClass lookupAlarmClass(String name)
  {
    BAlarmClass c = get(name) instanceof BAlarmClass ? (BAlarmClass)get(name) : null;
    if (c == null && get("defaultAlarmClass") instanceof BAlarmClass) c = (BAlarmClass)get("defaultAlarmClass");
    return c;
  }

  /** Stores or replaces the record, recounts its class and fires it on the class's alarm topic. */
  public void routeAlarm(BAlarmRecord r)
  {
    synchronized (this)
    {
      records.removeIf(x -> x.getUuid().equals(r.getUuid()));
      records.add(r);
    }
    BAlarmClass c = lookupAlarmClass(r.getAlarmClass());
    if (c == null) return;
    c.recount(this);
    c.fire(BAlarmClass.alarm, r, null);
  }

  /** Acknowledges the record of the same uuid, or every unacknowledged record of the same source. */
  public void ackAlarm(BAlarmRecord ack)
  {
    List<BAlarmRecord> acked = new ArrayList<>();
    synchronized (this)
    {
      for (BAlarmRecord r : records)
      {
        boolean match = r.getUuid().equals(ack.getUuid()) || (ack.getUuid().equals(javax.baja.util.BUuid.DEFAULT) && r.getSource().equals(ack.getSource()));
        if (match && !r.isAcknowledged()) acked.add(r);
      }
    }
    for (BAlarmRecord r : acked)
    {
      r.setAckState(BAckState.acked);
      r.setAckTime(BAbsTime.now());
      routeAlarm(r);
    }
  }

  /** The open records of a source. */
  public synchronized List<BAlarmRecord> getOpenRecords(BOrd source)
  {
    List<BAlarmRecord> l = new ArrayList<>();
    for (BAlarmRecord r : records) if (r.getSource().equals(source) && r.isOpen()) l.add(r);
    return l;
  }

  public boolean isChildLegal(BComponent c) { return true; }

  private final List<BAlarmRecord> records = new ArrayList<>();
}
