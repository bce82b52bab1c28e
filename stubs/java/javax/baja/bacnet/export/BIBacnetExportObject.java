// Stand-in for the host framework's BACnet export object: a descriptor in the local device's export
// table that shows a station object (found by its ord) as a BACnet object of an identifier and name.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBacnetExportObject extends BInterface
{
  BBacnetObjectIdentifier getObjectId();
  void setObjectId(BBacnetObjectIdentifier id);
  String getObjectName();
  void setObjectName(String name);
  BOrd getObjectOrd();
  void setObjectOrd(BOrd ord, Context cx);
  /** The exported station object, or null when its ord resolves to none. */
  BObject getObject();

  Type TYPE = Sys.loadType(BIBacnetExportObject.class);
}
