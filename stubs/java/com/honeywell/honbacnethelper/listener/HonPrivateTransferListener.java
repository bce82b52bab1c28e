// Stand-in for the maker's BACnet helper module: hands the private transfers a BACnet network
// receives to the clients registered for that network and service choice (confirmed 18,
// unconfirmed 30 as the project registers them); a confirmed transfer is answered by the first
// client that gives a result.
package com.honeywell.honbacnethelper.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;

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

  /** A confirmed private transfer the network received: the result block of the first client that gives one, else null. */
  public byte[] receiveConfirmedPrivateTransfer(BBacnetNetwork network, long vendorId, long serviceNumber, byte[] parameters, BBacnetAddress from)
    throws BacnetException
  {
    for (Registration r : registrations)
    {
      if (r.network != network || r.serviceChoice != CONFIRMED) continue;
      byte[] result = r.client.handleConfirmedPrivateTransfer(vendorId, serviceNumber, parameters, from);
      if (result != null && result.length > 0) return result;
    }
    return null;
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
