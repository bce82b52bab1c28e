// Stand-in for the host framework's BACnet stack: the comm of a BACnet network, with its network
// layer (the ports), its client layer (property and file services towards a device) and its
// transport (confirmed requests and their answers).
package com.tridium.bacnet.stack;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPriority;
import com.tridium.bacnet.stack.transport.TransportLayer;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetStack extends BBacnetComm
{
  public static final Property network = newProperty(0, new BBacnetNetworkLayer(), null);
  public BBacnetNetworkLayer getNetwork() { return (BBacnetNetworkLayer)get(network); }

  public static final Property client = newProperty(0, new BBacnetClientLayer(), null);
  public BBacnetClientLayer getClient() { return (BBacnetClientLayer)get(client); }

  /** How long a confirmed request waits for its answer, in ms. */
  public static final Property apduTimeout = newProperty(0, 3000, null);
  public int getApduTimeout() { return getInt(apduTimeout); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStack.class);

  public synchronized TransportLayer getTransport()
  {
    if (transport == null) transport = new TransportLayer(getNetwork(), getApduTimeout());
    return transport;
  }

  public byte[] confirmedPrivateTransfer(BBacnetAddress to, int vendorId, int serviceNumber, byte[] parameters) throws BacnetException
  {
    ConfirmedPrivateTransferRequest request = new ConfirmedPrivateTransferRequest(vendorId, serviceNumber, parameters);
    return ((ConfirmedPrivateTransferAck)getTransport().sendConfirmedRequestComplex(request, to, BNetworkPriority.normal)).getResultBlock();
  }

  /** An unconfirmed private transfer (PDU type 1, service 4), the service data laid out as a confirmed one's; no answer is waited for. */
  public void unconfirmedPrivateTransfer(BBacnetAddress to, int vendorId, int serviceNumber, byte[] parameters) throws BacnetException
  {
    AsnOutputStream apdu = new AsnOutputStream();
    apdu.write(0x10);
    apdu.write(4);
    new ConfirmedPrivateTransferRequest(vendorId, serviceNumber, parameters).writeEncoded(apdu);
    getNetwork().sendApdu(to, apdu.toByteArray());
  }

  private TransportLayer transport;
}
