// Stand-in for the host framework's BACnet notification class descriptor: exports an alarm class.
package javax.baja.bacnet.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNotificationClassDescriptor extends BBacnetExportDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotificationClassDescriptor.class);
}
