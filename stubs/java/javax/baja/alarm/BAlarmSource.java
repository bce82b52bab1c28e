// Stand-in for the host framework's alarm source of a console recipient: one source (its ords) and
// its latest alarm.
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmSource extends BStruct
{
  public static final Property sourceOrdList = newProperty(0, BOrdList.NULL, null);
  public BOrdList getSourceOrdList() { return (BOrdList)get(sourceOrdList); }

  public static final Property currentAlarm = newProperty(0, new BAlarmRecord(), null);
  public BAlarmRecord getCurrentAlarm() { return (BAlarmRecord)get(currentAlarm); }

  public BAlarmSource() { }

  public BAlarmSource(BAlarmRecord current)
  {
    set(sourceOrdList, current.getSource(), null);
    set(currentAlarm, current.newCopy(), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSource.class);
}
