// Stand-in for the host framework's BACnet address: a network number and a MAC address.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAddress extends BStruct
{
  public static final Property networkNumber = newProperty(0, 0, null);
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

  public static final Property macAddress = newProperty(0, BBacnetOctetString.DEFAULT, null);
  public BBacnetOctetString getMacAddress() { return (BBacnetOctetString)get(macAddress); }
  public void setMacAddress(byte[] v) { set(macAddress, BBacnetOctetString.make(v), null); }

  public BBacnetAddress() { }

  public BBacnetAddress(int networkNumber, byte[] macAddress)
  {
    setNetworkNumber(networkNumber);
    setMacAddress(macAddress);
  }

  public boolean equals(Object o)
  {
    return o instanceof BBacnetAddress && ((BBacnetAddress)o).getNetworkNumber() == getNetworkNumber()
      && ((BBacnetAddress)o).getMacAddress().equals(getMacAddress());
  }
  public int hashCode() { return getNetworkNumber() * 31 + getMacAddress().hashCode(); }
  public String toString() { return getNetworkNumber() + ":" + get(macAddress); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAddress.class);
}
