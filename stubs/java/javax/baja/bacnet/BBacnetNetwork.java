// Stand-in for the host framework's BACnet network: the BACnet driver under Drivers, with its
// stack (comm: network layer, client layer, transport), its local device (the station as a BACnet
// device, with the export table) and the peer devices it knows.
package javax.baja.bacnet;

import com.tridium.bacnet.stack.BBacnetStack;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork extends BDeviceNetwork
{
  public static final Property localDevice = newProperty(0, new BLocalBacnetDevice(), null);
  public BLocalBacnetDevice getLocalDevice() { return (BLocalBacnetDevice)get(localDevice); }

  public static final Property bacnetComm = newProperty(0, new BBacnetStack(), null);
  public BBacnetComm getBacnetComm() { return (BBacnetComm)get(bacnetComm); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);

  public Type getDeviceType() { return BBacnetDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  /** The local device of the station's BACnet network, or null when the station has none. */
  public static BLocalBacnetDevice localDevice()
  {
    BComponent drivers = Sys.getStation() == null ? null : (BComponent)Sys.getStation().get("Drivers");
    BBacnetNetwork[] networks = drivers == null ? new BBacnetNetwork[0] : drivers.getChildren(BBacnetNetwork.class);
    return networks.length == 0 ? null : networks[0].getLocalDevice();
  }

  /** The identifier of the local device. */
  public BBacnetObjectIdentifier getObjectId() { return getLocalDevice().getObjectId(); }

  public BBacnetDevice[] getDeviceList()
  {
    return java.util.Arrays.stream(getDevices()).filter(BBacnetDevice.class::isInstance).map(BBacnetDevice.class::cast).toArray(n -> new BBacnetDevice[n]);
  }

  public boolean isDisabled() { return !getEnabled(); }
}
