// Stand-in for the host framework's alarm class: a named class under the alarm service that
// counts the alarms of its records and fires each routed record on its alarm topic.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BAlarmClass extends BComponent
{
  public static final Property ackRequired = newProperty(0, BAlarmTransitionBits.DEFAULT, null);
  public BAlarmTransitionBits getAckRequired() { return (BAlarmTransitionBits)get(ackRequired); }
  public void setAckRequired(BAlarmTransitionBits v) { set(ackRequired, v, null); }

  public static final Property priority = newProperty(0, BAlarmPriorities.DEFAULT, null);
  public BAlarmPriorities getPriority() { return (BAlarmPriorities)get(priority); }
  public void setPriority(BAlarmPriorities v) { set(priority, v, null); }

  public static final Property openAlarmCount = newProperty(0x1 | 0x2, 0, null);
  public int getOpenAlarmCount() { return getInt(openAlarmCount); }
  public static final Property inAlarmCount = newProperty(0x1 | 0x2, 0, null);
  public int getInAlarmCount() { return getInt(inAlarmCount); }
  public static final Property unackedAlarmCount = newProperty(0x1 | 0x2, 0, null);
  public int getUnackedAlarmCount() { return getInt(unackedAlarmCount); }

  public static final Topic alarm = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);

  /** Counts this class's records again. */
  void recount(BAlarmService service)
  {
    int open = 0, in = 0, unacked = 0;
    for (BAlarmRecord r : service.getRecords())
    {
      if (!r.getAlarmClass().equals(getName())) continue;
      if (r.isOpen()) open++;
      if (!r.isNormal()) in++;
      if (!r.isAcknowledged()) unacked++;
    }
    setInt(openAlarmCount, open, null);
    setInt(inAlarmCount, in, null);
    setInt(unackedAlarmCount, unacked, null);
  }
}
