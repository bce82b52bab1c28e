// Stand-in for the maker's BACnet helper module: an export descriptor of its own, which keeps the
// precision the HMI shows a point's value with and whether the object is in a fast access list
// (as the descriptor's pointPrecision and pointInFAL slots, added when first set).
package com.honeywell.honbacnethelper.export;

import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIHonBacnetCustomDescriptor extends BIBacnetExportObject
{
  default int getPointPrecision() { BValue v = ((BComponent)this).get("pointPrecision"); return v == null ? 0 : ((BInteger)v).getInt(); }
  default void setPointPrecision(int precision) { put("pointPrecision", BInteger.make(precision)); }
  default boolean getPointInFAL() { BValue v = ((BComponent)this).get("pointInFAL"); return v != null && ((BBoolean)v).getBoolean(); }
  default void setPointInFAL(boolean inFAL) { put("pointInFAL", BBoolean.make(inFAL)); }

  private void put(String name, BValue v)
  {
    BComponent c = (BComponent)this;
    if (c.getProperty(name) == null) c.add(name, v);
    else c.set(name, v);
  }

  Type TYPE = Sys.loadType(BIHonBacnetCustomDescriptor.class);
}
