// Stand-in for the host framework's BACnet network layer: the network ports of the stack; an APDU
// for an address goes out on the enabled port of the address's network.
package com.tridium.bacnet.stack.network;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetworkLayer extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetworkLayer.class);

  public void sendApdu(BBacnetAddress to, byte[] apdu) throws BacnetException
  {
    for (BNetworkPort p : getChildren(BNetworkPort.class))
    {
      if (!p.getEnabled() || p.getNetworkNumber() != to.getNetworkNumber() || p.getLink() == null) continue;
      p.getLink().sendRequest(to.getMacAddress().getBytes(), new NetworkPdu(apdu, NetworkPdu.MAX_HOP_COUNT));
      return;
    }
    throw new BacnetException("No enabled port to network " + to.getNetworkNumber());
  }
}
