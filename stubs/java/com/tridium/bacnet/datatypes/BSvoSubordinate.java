// Stand-in for the host framework's structured view subordinate: an entry of a structured view,
// the reference to the object (of a device) it lists.
package com.tridium.bacnet.datatypes;

import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSvoSubordinate extends BStruct
{
  public static final Property reference = newProperty(0, new BBacnetDeviceObjectPropertyReference(), null);
  public BBacnetDeviceObjectPropertyReference getReference() { return (BBacnetDeviceObjectPropertyReference)get(reference); }
  public void setReference(BBacnetDeviceObjectPropertyReference v) { set(reference, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSvoSubordinate.class);
}
