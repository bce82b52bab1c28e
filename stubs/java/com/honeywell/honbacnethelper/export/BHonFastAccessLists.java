// Stand-in for the maker's BACnet helper module: the array of the exported fast access lists of
// the device extension object.
package com.honeywell.honbacnethelper.export;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonFastAccessLists extends BBacnetArray
{
  public BHonFastAccessLists() { }
  public BHonFastAccessLists(Type elementType) { super(elementType); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonFastAccessLists.class);
}
