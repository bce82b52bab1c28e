// Stand-in for the host framework's alarm support of a source: makes its fault and offnormal
// alarms, returns them to normal and acknowledges them, through the alarm service.
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = (BComponent)source;
    this.alarmClass = alarmClass;
  }

  public String getAlarmClass() { return alarmClass; }
  public void setAlarmClass(String c) { alarmClass = c; }

  private BAlarmService service() { return (BAlarmService)Sys.getService(BAlarmService.TYPE); }

  /** Whether the alarm class wants a transition into the state acknowledged. */
  public boolean isAckRequired(BSourceState state)
  {
    BAlarmClass c = service().lookupAlarmClass(alarmClass);
    return c != null && c.getAckRequired().includes(state);
  }

  public BAlarmRecord newFaultAlarm(BFacets alarmData) throws Exception { return newAlarm(BSourceState.fault, alarmData); }
  public BAlarmRecord newOffnormalAlarm(BFacets alarmData) throws Exception { return newAlarm(BSourceState.offnormal, alarmData); }

  private BAlarmRecord newAlarm(BSourceState state, BFacets alarmData)
  {
    BAlarmRecord r = new BAlarmRecord();
    r.setUuid(BUuid.make());
    r.setTimestamp(BAbsTime.now());
    r.setSource(BOrdList.make(source.getNavOrd()));
    r.setSourceState(state);
    r.setAlarmClass(alarmClass);
    r.setAlarmData(alarmData == null ? BFacets.NULL : alarmData);
    boolean ack = isAckRequired(state);
    r.setAckRequired(ack);
    r.setAckState(ack ? BAckState.unacked : BAckState.acked);
    service().routeAlarm(r);
    return r;
  }

  /** Every open alarm of the source goes back to normal; one that needs no ack is closed. */
  public void toNormal(BFacets alarmData, Context cx) throws Exception
  {
    BAlarmService s = service();
    for (BAlarmRecord r : s.getOpenRecords(source.getNavOrd()))
    {
      if (r.isNormal()) continue;
      r.setSourceState(BSourceState.normal);
      r.setNormalTime(BAbsTime.now());
      if (alarmData != null) r.setAlarmData(BFacets.make(r.getAlarmData(), alarmData));
      if (!isAckRequired(BSourceState.normal) && !r.getAckRequired()) r.setAckState(BAckState.acked);
      s.routeAlarm(r);
    }
  }

  public void ackAlarm(BAlarmRecord ack) throws Exception
  {
    BAlarmRecord a = (BAlarmRecord)ack.newCopy();
    if (a.getSource().isNull()) a.setSource(BOrdList.make(source.getNavOrd()));
    service().ackAlarm(a);
  }

  private final BComponent source;
  private String alarmClass;
}
