// Stand-in for the host framework's BACnet device object property reference: a property (present
// value by default) of an object, and the device that holds it.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObjectPropertyReference extends BStruct
{
  public static final int PRESENT_VALUE = 85;

  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }

  public static final Property propertyId = newProperty(0, PRESENT_VALUE, null);
  public int getPropertyId() { return getInt(propertyId); }

  public static final Property deviceId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getDeviceId() { return (BBacnetObjectIdentifier)get(deviceId); }
  public void setDeviceId(BBacnetObjectIdentifier v) { set(deviceId, v, null); }

  public BBacnetDeviceObjectPropertyReference() { }
  public BBacnetDeviceObjectPropertyReference(BBacnetObjectIdentifier objectId) { set(BBacnetDeviceObjectPropertyReference.objectId, objectId, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObjectPropertyReference.class);
}
