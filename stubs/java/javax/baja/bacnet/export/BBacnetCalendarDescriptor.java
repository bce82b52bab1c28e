// Stand-in for the host framework's BACnet calendar descriptor: exports a calendar schedule.
package javax.baja.bacnet.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetCalendarDescriptor extends BBacnetExportDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetCalendarDescriptor.class);
}
