// Stand-in for the maker's BACnet helper module: export descriptor of a prioritized multi-state value.
package com.honeywell.honbacnethelper.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetMultiStateValuePrioritizedDescriptor extends BHonBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetMultiStateValuePrioritizedDescriptor.class);
}
