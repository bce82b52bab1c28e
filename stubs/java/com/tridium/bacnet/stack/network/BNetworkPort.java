// Stand-in for the host framework's BACnet network port: a BACnet network number, reached through
// the link layer the port holds; enabled or not.
package com.tridium.bacnet.stack.network;

import com.tridium.bacnet.stack.link.BBacnetLinkLayer;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkPort extends BComponent
{
  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property networkNumber = newProperty(0, -1, null);
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

  public static final Property link = newProperty(0, (BValue)null, null);
  public BBacnetLinkLayer getLink() { return (BBacnetLinkLayer)get(link); }
  public void setLink(BBacnetLinkLayer v) { set(link, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkPort.class);

  /** This port's own address: its network number and the MAC address of its link layer. */
  public BBacnetAddress getAddress()
  {
    BBacnetLinkLayer l = getLink();
    return new BBacnetAddress(getNetworkNumber(), l == null ? new byte[0] : l.getMacAddress());
  }
}
