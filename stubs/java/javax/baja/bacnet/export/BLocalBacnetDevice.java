// Stand-in for the host framework's local BACnet device: the station as a BACnet device (its
// identifier, vendor and the APDU length it accepts), with the export table of the station objects
// it shows as BACnet objects.
package javax.baja.bacnet.export;

import com.tridium.bacnet.stack.server.BBacnetExportTable;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalBacnetDevice extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, BBacnetObjectIdentifier.UNCONFIGURED_INSTANCE), null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property vendorName = newProperty(0, "", null);
  public String getVendorName() { return getString(vendorName); }
  public void setVendorName(String v) { setString(vendorName, v, null); }

  public static final Property vendorId = newProperty(0, 0, null);
  public int getVendorId() { return getInt(vendorId); }
  public void setVendorId(int v) { setInt(vendorId, v, null); }

  public static final Property maxAPDULengthAccepted = newProperty(0, 1476, null);
  public int getMaxAPDULengthAccepted() { return getInt(maxAPDULengthAccepted); }

  public static final Property exportTable = newProperty(0, new BBacnetExportTable(), null);
  public BComponent getExportTable() { return (BComponent)get(exportTable); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBacnetDevice.class);

  /** The identifier of the exported object that shows the component of the ord, or null. */
  public BBacnetObjectIdentifier lookupBacnetObjectId(BOrd ord)
  {
    return ((BBacnetExportTable)getExportTable()).byObjectOrd(ord);
  }
}
