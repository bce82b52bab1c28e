// Stand-in for the host framework's BACnet stack: the comm of a BACnet network, with its network
// layer (the ports), its client layer (property and file services towards a device) and its
// transport (confirmed requests and their answers). Of what its ports receive, an answer goes to
// the transport; requests are served one after the other on the stack's own thread: an I-Am goes
// to the I-Am listeners, a private transfer to the maker's helper module that serves them, any
// other confirmed service is rejected (unrecognized service).
package com.tridium.bacnet.stack;

import com.honeywell.honbacnethelper.listener.HonPrivateTransferListener;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPriority;
import com.tridium.bacnet.stack.transport.TransportLayer;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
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
    apdu.write(UNCONFIRMED_REQUEST);
    apdu.write(UNCONFIRMED_PRIVATE_TRANSFER);
    new ConfirmedPrivateTransferRequest(vendorId, serviceNumber, parameters).writeEncoded(apdu);
    getNetwork().sendApdu(to, apdu.toByteArray());
  }

  /** An APDU a port received from the address. */
  public void receiveApdu(BBacnetAddress from, byte[] apdu)
  {
    int pduType = apdu[0] & 0xF0;
    if (pduType == TransportLayer.CONFIRMED_REQUEST || pduType == UNCONFIRMED_REQUEST) server.execute(() -> serve(from, apdu));
    else getTransport().receiveAnswer(apdu);
  }

  /**
   * Only unsegmented confirmed requests are read, with the service choice at byte 3; a segmented
   * one has its sequence number and window size first.
   */
  private void serve(BBacnetAddress from, byte[] apdu)
  {
    BBacnetNetwork network = (BBacnetNetwork)getParent();
    HonPrivateTransferListener helper = HonPrivateTransferListener.getInstance();
    try
    {
      if ((apdu[0] & 0xF0) == UNCONFIRMED_REQUEST)
      {
        byte[] data = Arrays.copyOfRange(apdu, 2, apdu.length);
        // Other unconfirmed services, Who-Is among them, are dropped here with no answer, where a
        // BACnet device answers a Who-Is for it with an I-Am.
        if (apdu[1] == IAmRequest.SERVICE_CHOICE) receiveIAm(IAmRequest.make(data), from);
        if (apdu[1] == UNCONFIRMED_PRIVATE_TRANSFER)
        {
          ConfirmedPrivateTransferRequest r = ConfirmedPrivateTransferRequest.make(data);
          helper.receiveUnconfirmedPrivateTransfer(network, r.getVendorId(), r.getServiceNumber(), r.getServiceParameters(), from);
        }
        return;
      }
      // a confirmed request: PDU type, largest APDU accepted, invoke id, service choice, service data
      byte[] answer = apdu[3] != ConfirmedPrivateTransferRequest.SERVICE_CHOICE ? null
        : helper.answerConfirmedPrivateTransfer(network, apdu[2] & 0xFF, ConfirmedPrivateTransferRequest.make(Arrays.copyOfRange(apdu, 4, apdu.length)), from);
      getNetwork().sendApdu(from, answer != null ? answer : new byte[] { TransportLayer.REJECT, apdu[2], REJECT_UNRECOGNIZED_SERVICE });
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Request from " + from + " not served", e);
    }
  }

  private static final int UNCONFIRMED_REQUEST = 0x10, UNCONFIRMED_PRIVATE_TRANSFER = 4;
  private static final byte REJECT_UNRECOGNIZED_SERVICE = 9;
  private static final Logger LOG = Logger.getLogger("bacnet.stack");
  private final ExecutorService server = Executors.newSingleThreadExecutor(r ->
  {
    Thread t = new Thread(r, "BacnetStack server");
    t.setDaemon(true);
    return t;
  });
  private TransportLayer transport;
}
