// Stand-in for the host framework's string schedule: a weekly schedule whose out is a String status value.
package javax.baja.schedule;

import javax.baja.status.BStatusString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringSchedule extends BWeeklySchedule
{
  public static final Property out = newProperty(0, new BStatusString(), null);
  public BStatusString getOut() { return (BStatusString)get(out); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringSchedule.class);
}
