// Stand-in for the host framework's console recipient: keeps the latest alarm of each source the
// linked alarm classes route to it, and gives the sources that still have an open alarm.
package com.tridium.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmSource;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrdList;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsoleRecipient extends BAlarmRecipient
{
  public synchronized void handleAlarm(BAlarmRecord record) { latest.put(record.getSource(), (BAlarmRecord)record.newCopy()); }

  /** The sources of which an alarm is still open, per the alarm service's records. */
  public Cursor<BAlarmSource> getOpenAlarmSources(Context cx)
  {
    List<BAlarmRecord> records = ((BAlarmService)Sys.getService(BAlarmService.TYPE)).getRecords();
    List<BAlarmSource> l = new ArrayList<>();
    synchronized (this)
    {
      for (BAlarmRecord r : latest.values())
        if (records.stream().anyMatch(x -> x.getSource().equals(r.getSource()) && x.isOpen())) l.add(new BAlarmSource(r));
    }
    return new BITable.ListTable<>(l).cursor();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);
  private final Map<BOrdList, BAlarmRecord> latest = new LinkedHashMap<>();
}
