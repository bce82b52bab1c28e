// Stand-in for the maker's BACnet helper module: hands the private transfers a BACnet network
// receives to the clients registered for that network and service choice (confirmed 18,
// unconfirmed 30 as the project registers them); a confirmed transfer is answered by the first
// client that gives a result: a ComplexACK holding it, or the Error of the ErrorException it throws.
package com.honeywell.honbacnethelper.listener;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NErrorType;
import com.tridium.bacnet.services.BacnetComplexAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;
import com.tridium.bacnet.services.error.ConfirmedPrivateTransferError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.io.ErrorException;

public final class HonPrivateTransferListener
{
  public static final int CONFIRMED = 18, UNCONFIRMED = 30;

  public static HonPrivateTransferListener getInstance() { return INSTANCE; }
  private HonPrivateTransferListener() { }

  public void registerListener(BBacnetNetwork network, IPrivateTransferClient client, int serviceChoice)
  {
    unregisterListener(client, serviceChoice);
    registrations.add(new Registration(network, client, serviceChoice));
  }

  public void unregisterListener(IPrivateTransferClient client, int serviceChoice)
  {
    registrations.removeIf(r -> r.client == client && r.serviceChoice == serviceChoice);
  }

  /** A confirmed private transfer the network received: the result block of the first client that gives one (else an empty one), or null when no client is registered. */
  public byte[] receiveConfirmedPrivateTransfer(BBacnetNetwork network, long vendorId, long serviceNumber, byte[] parameters, BBacnetAddress from)
    throws BacnetException
  {
    byte[] empty = null;
    for (Registration r : registrations)
    {
      if (r.network != network || r.serviceChoice != CONFIRMED) continue;
      byte[] result = r.client.handleConfirmedPrivateTransfer(vendorId, serviceNumber, parameters, from);
      if (result != null && result.length > 0) return result;
      if (result != null) empty = result;
    }
    return empty;
  }

  /** The answer APDU to the request of the invoke id, or null when no client is registered for the network. */
  public byte[] answerConfirmedPrivateTransfer(BBacnetNetwork network, int invokeId, ConfirmedPrivateTransferRequest request, BBacnetAddress from)
    throws BacnetException
  {
    try
    {
      byte[] result = receiveConfirmedPrivateTransfer(network, request.getVendorId(), request.getServiceNumber(), request.getServiceParameters(), from);
      if (result == null) return null;
      AsnOutputStream out = new AsnOutputStream();
      out.write(BacnetComplexAck.PDU_TYPE);
      out.write(invokeId);
      out.write(ConfirmedPrivateTransferRequest.SERVICE_CHOICE);
      new ConfirmedPrivateTransferRequest(request.getVendorId(), request.getServiceNumber(), result).writeEncoded(out);
      return out.toByteArray();
    }
    catch (ErrorException e)
    {
      NErrorType type = new NErrorType(e.getErrorType().getErrorClass(), e.getErrorType().getErrorCode());
      byte[] error = new ConfirmedPrivateTransferError(type, request.getVendorId(), request.getServiceNumber()).toEncodedBytes();
      error[1] = (byte)invokeId;
      return error;
    }
  }

  public void receiveUnconfirmedPrivateTransfer(BBacnetNetwork network, long vendorId, long serviceNumber, byte[] parameters, BBacnetAddress from)
    throws BacnetException
  {
    for (Registration r : registrations)
      if (r.network == network && r.serviceChoice == UNCONFIRMED) r.client.handleUnconfirmedPrivateTransfer(vendorId, serviceNumber, parameters, from);
  }

  private static final class Registration
  {
    Registration(BBacnetNetwork network, IPrivateTransferClient client, int serviceChoice) { this.network = network; this.client = client; this.serviceChoice = serviceChoice; }
    final BBacnetNetwork network;
    final IPrivateTransferClient client;
    final int serviceChoice;
  }

  private static final HonPrivateTransferListener INSTANCE = new HonPrivateTransferListener();
  private final List<Registration> registrations = new CopyOnWriteArrayList<>();
}
