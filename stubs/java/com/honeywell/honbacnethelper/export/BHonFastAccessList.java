// Stand-in for the maker's BACnet helper module: an exported fast access list, a structured view
// object (type 29) of a name whose subordinates reference the exported objects of the list; it
// keeps the ord of the list of the HMI service it exports.
package com.honeywell.honbacnethelper.export;

import com.tridium.bacnet.datatypes.BSvoSubordinate;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.export.BBacnetExportDescriptor;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonFastAccessList extends BBacnetExportDescriptor
{
  public static final Property serviceFALOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getServiceFALOrd() { return (BOrd)get(serviceFALOrd); }
  public void setServiceFALOrd(BOrd v) { set(serviceFALOrd, v, null); }

  public static final Property subordinates = newProperty(0, new BBacnetArray(BSvoSubordinate.TYPE), null);
  public BBacnetArray getSubordinates() { return (BBacnetArray)get(subordinates); }

  public static BHonFastAccessList make(String name, int instance)
  {
    BHonFastAccessList fal = new BHonFastAccessList();
    fal.setObjectId(BBacnetObjectIdentifier.make(BBacnetObjectType.STRUCTURED_VIEW, instance));
    fal.setObjectName(name);
    return fal;
  }

  /** Adds a subordinate for the object of the device. */
  public void addEntry(BBacnetObjectIdentifier deviceId, BBacnetObjectIdentifier objectId)
  {
    BBacnetDeviceObjectPropertyReference ref = new BBacnetDeviceObjectPropertyReference(objectId);
    ref.setDeviceId(deviceId);
    BSvoSubordinate entry = new BSvoSubordinate();
    entry.setReference(ref);
    getSubordinates().addElement(entry);
  }

  public void removeEntry(BBacnetObjectIdentifier objectId)
  {
    for (Property p : getSubordinates().getDynamicPropertiesArray())
      if (((BSvoSubordinate)getSubordinates().get(p)).getReference().getObjectId().equals(objectId)) getSubordinates().remove(p);
  }

  public boolean isObjectIdExported(BBacnetObjectIdentifier objectId)
  {
    for (BSvoSubordinate s : getSubordinates().getChildren(BSvoSubordinate.class)) if (s.getReference().getObjectId().equals(objectId)) return true;
    return false;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonFastAccessList.class);
}
