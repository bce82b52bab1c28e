// Stand-in for the host framework's alarm service: keeps the alarm records in memory (its alarm
// database), routes each new or changed record to its alarm class (by name, else the default
// class) and acknowledges.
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

  /**
   * Stores or replaces the record, recounts its class and fires it on the class's alarm topic; a new
   * record takes the priority its class gives its state.
   */
  public void routeAlarm(BAlarmRecord r)
  {
    BAlarmClass c = lookupAlarmClass(r.getAlarmClass());
    synchronized (this)
    {
      if (c != null && records.stream().noneMatch(x -> x.getUuid().equals(r.getUuid()))) r.setPriority(c.getPriority().getPriority(r.getSourceState()));
    }
    store(r);
    if (c == null) return;
    c.recount(this);
    c.fire(BAlarmClass.alarm, r, null);
  }

  synchronized void store(BAlarmRecord r)
  {
    records.removeIf(x -> x.getUuid().equals(r.getUuid()));
    records.add(r);
  }

  public BAlarmDatabase getAlarmDb() { return db; }

  /** Acknowledges the record (the action an acknowledgement from a recipient invokes). */
  public void doAckAlarm(BAlarmRecord ack) { ackAlarm(ack); }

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
    for (BAlarmRecord r : records) if (r.getSource().contains(source) && r.isOpen()) l.add(r);
    return l;
  }

  public boolean isChildLegal(BComponent c) { return true; }

  private final List<BAlarmRecord> records = new ArrayList<>();
  private final BAlarmDatabase db = new BAlarmDatabase(this);
}
