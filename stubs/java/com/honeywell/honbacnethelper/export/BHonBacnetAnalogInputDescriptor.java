// Stand-in for the maker's BACnet helper module: export descriptor of an analog input.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetAnalogInputDescriptor extends BHonBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetAnalogInputDescriptor.class);
}
