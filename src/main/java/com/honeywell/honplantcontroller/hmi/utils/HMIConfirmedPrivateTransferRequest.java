/*
 * Builds a BACnet ConfirmedPrivateTransfer request with its own encoding. It writes the vendor id
 * and service number as context-tagged unsigned integers 0 and 1, then appends serviceParameters
 * as raw bytes.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.BacnetError;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;

import javax.baja.bacnet.io.AsnException;

public class HMIConfirmedPrivateTransferRequest extends ConfirmedPrivateTransferRequest
{
  public HMIConfirmedPrivateTransferRequest(long vendorId, long serviceNumber, byte[] serviceParameters)
  {
    super(vendorId, serviceNumber, serviceParameters);
    // Private copies are kept because the overriding writeEncoded reads these fields rather than
    // the parent's.
    this.vendorId = vendorId;
    this.serviceNumber = serviceNumber;
    this.serviceParameters = serviceParameters;
  }
  
  private long vendorId;
  private long serviceNumber;
  private byte[] serviceParameters;
  
  @Override
  public void writeEncoded(AsnOutputStream outputStream)
  {
    outputStream.writeUnsignedInteger(0, vendorId);
    outputStream.writeUnsignedInteger(1, serviceNumber);
    // Written verbatim with no surrounding tag, so callers must pass bytes that are already fully
    // encoded.
    outputStream.write(serviceParameters);
  }
  
  @Override
  public BacnetError doParseError(int errorChoice, byte[] encodedError) throws AsnException
  {
    return super.doParseError(errorChoice, encodedError);
  }
}
