// Stand-in for the host framework's BACnet loop descriptor: exports a loop point.
package javax.baja.bacnet.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetLoopDescriptor extends BBacnetExportDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetLoopDescriptor.class);
}
