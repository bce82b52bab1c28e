// Stand-in for the maker's BACnet helper module: export descriptor of an analog output.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetAnalogOutputDescriptor extends BHonBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetAnalogOutputDescriptor.class);
}
