// Stand-in for the host framework's BACnet link layer of a network port: the frames the port sends
// on its medium (here none: a link layer with a medium overrides sendRequest), and those it
// receives, handed to the stack of its port while the port is enabled.
package com.tridium.bacnet.stack.link;

import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.network.NetworkPdu;

import javax.baja.bacnet.datatypes.BBacnetAddress;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetLinkLayer extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetLinkLayer.class);

  /** This device's MAC address on the medium. */
  public abstract byte[] getMacAddress();

  public synchronized void sendRequest(byte[] destAddress, NetworkPdu npdu) { }

  /** An APDU received from the MAC address on the medium. */
  public void receive(byte[] sourceAddress, byte[] apdu)
  {
    if (!(getParent() instanceof BNetworkPort) || !((BNetworkPort)getParent()).getEnabled()) return;
    BNetworkPort port = (BNetworkPort)getParent();
    ((BBacnetStack)port.getParent().getParent()).receiveApdu(new BBacnetAddress(port.getNetworkNumber(), sourceAddress), apdu);
  }
}
