// Stand-in for the host framework's BACnet link layer of a network port: the frames the port sends
// on its medium. No medium is wired here, so what it sends reaches no device.
package com.tridium.bacnet.stack.link;

import com.tridium.bacnet.stack.network.NetworkPdu;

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
}
