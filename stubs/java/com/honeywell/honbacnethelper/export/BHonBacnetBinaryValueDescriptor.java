// Stand-in for the maker's BACnet helper module: export descriptor of a binary value.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetBinaryValueDescriptor extends BHonBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetBinaryValueDescriptor.class);
}
