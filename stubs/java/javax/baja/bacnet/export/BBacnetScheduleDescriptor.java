// Stand-in for the host framework's BACnet schedule descriptor: exports a weekly schedule, with the
// references to the object properties its output writes.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetScheduleDescriptor extends BBacnetExportDescriptor
{
  public static final Property listOfObjectPropertyReferences = newProperty(0, new BBacnetListOf(), null);
  public BBacnetListOf getListOfObjectPropertyReferences() { return (BBacnetListOf)get(listOfObjectPropertyReferences); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDescriptor.class);
}
