// Stand-in for the host framework's base of BACnet export descriptors: the exported object's ord,
// identifier and name, and the station object the ord resolves to.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetExportDescriptor extends BComponent implements BIBacnetExportObject
{
  public static final Property objectOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getObjectOrd() { return (BOrd)get(objectOrd); }
  public void setObjectOrd(BOrd v, Context cx) { set(objectOrd, v, cx); }

  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property objectName = newProperty(0, "", null);
  public String getObjectName() { return getString(objectName); }
  public void setObjectName(String v) { setString(objectName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetExportDescriptor.class);

  /** The object type this descriptor exports: the type of its identifier. */
  public int getExportedObjectType() { return getObjectId().getObjectType(); }

  public BObject getObject()
  {
    if (getObjectOrd().isNull()) return null;
    try
    {
      return getObjectOrd().get(Sys.getStation());
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
