// Stand-in for the host framework's boolean schedule: a weekly schedule whose out is a Boolean status value.
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanSchedule extends BWeeklySchedule
{
  public static final Property out = newProperty(0, new BStatusBoolean(), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}
