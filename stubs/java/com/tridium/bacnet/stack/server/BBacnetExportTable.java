// Stand-in for the host framework's BACnet export table: the local device's descriptors (children,
// directly or in export folders), found by object identifier, name and the station object they
// export; export() checks a new descriptor against those already there.
package com.tridium.bacnet.stack.server;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetExportTable extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetExportTable.class);

  /** Every descriptor of the table, those in export folders and in other descriptors (the fast
   * access lists of the device extension) too. */
  public List<BIBacnetExportObject> getExportObjects()
  {
    List<BIBacnetExportObject> l = new ArrayList<>();
    collect(this, l);
    return l;
  }

  private static void collect(BComponent c, List<BIBacnetExportObject> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BIBacnetExportObject) l.add((BIBacnetExportObject)k);
      collect(k, l);
    }
  }

  public BIBacnetExportObject byObjectId(BBacnetObjectIdentifier id)
  {
    for (BIBacnetExportObject e : getExportObjects()) if (e.getObjectId().equals(id)) return e;
    return null;
  }

  public BIBacnetExportObject byObjectName(String name)
  {
    for (BIBacnetExportObject e : getExportObjects()) if (e.getObjectName().equals(name)) return e;
    return null;
  }

  /** The identifier of the descriptor that exports the component the ord resolves to, or null. */
  public BBacnetObjectIdentifier byObjectOrd(BOrd ord)
  {
    BObject target = resolve(ord);
    if (target == null) return null;
    for (BIBacnetExportObject e : getExportObjects()) if (e.getObjectOrd().equals(ord) || resolve(e.getObjectOrd()) == target) return e.getObjectId();
    return null;
  }

  public BIBacnetExportObject[] getExportedObjects(Type type)
  {
    return getExportObjects().stream().filter(e -> ((BObject)e).getType().is(type)).toArray(n -> new BIBacnetExportObject[n]);
  }

  /** The lowest instance number of the object type that no descriptor of the table uses. */
  public int getNextInstance(int objectType)
  {
    int i = 0;
    while (byObjectId(BBacnetObjectIdentifier.make(objectType, i)) != null) i++;
    return i;
  }

  /**
   * Checks a descriptor before it is added to the table: null when it may be, else why not (its
   * identifier or its name is already exported by another descriptor).
   */
  public String export(BIBacnetExportObject descriptor)
  {
    BIBacnetExportObject same = byObjectId(descriptor.getObjectId());
    if (same != null && same != descriptor) return "Object identifier " + descriptor.getObjectId() + " is already exported";
    same = byObjectName(descriptor.getObjectName());
    if (same != null && same != descriptor && !descriptor.getObjectName().isEmpty()) return "Object name " + descriptor.getObjectName() + " is already exported";
    return null;
  }

  private static BObject resolve(BOrd ord)
  {
    if (ord == null || ord.isNull()) return null;
    try
    {
      return ord.get(Sys.getStation());
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
