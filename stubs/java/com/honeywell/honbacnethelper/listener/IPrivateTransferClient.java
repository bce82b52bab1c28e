// Stand-in for the maker's BACnet helper module: a receiver of the private transfers of a BACnet
// network; a confirmed one is answered with the result block returned.
package com.honeywell.honbacnethelper.listener;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface IPrivateTransferClient
{
  byte[] handleConfirmedPrivateTransfer(long vendorId, long serviceNumber, byte[] serviceParameters, BBacnetAddress deviceAddress) throws BacnetException;
  void handleUnconfirmedPrivateTransfer(long vendorId, long serviceNumber, byte[] serviceParameters, BBacnetAddress deviceAddress) throws BacnetException;
}
