// Stand-in for the host framework's confirmed private transfer request (service 18): vendor,
// service number and the service parameters in context tag 2.
package com.tridium.bacnet.services.confirmed;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NErrorType;
import com.tridium.bacnet.services.BacnetConfirmedRequest;
import com.tridium.bacnet.services.BacnetError;
import com.tridium.bacnet.services.error.ConfirmedPrivateTransferError;

import javax.baja.bacnet.io.AsnException;

public class ConfirmedPrivateTransferRequest extends BacnetConfirmedRequest
{
  public static final int SERVICE_CHOICE = 18;

  public ConfirmedPrivateTransferRequest(long vendorId, long serviceNumber, byte[] serviceParameters)
  {
    this.vendorId = vendorId;
    this.serviceNumber = serviceNumber;
    this.serviceParameters = serviceParameters;
  }

  /** The request the service data holds: its parameters lie in it as an ack's result block does. */
  public static ConfirmedPrivateTransferRequest make(byte[] serviceData) throws AsnException
  {
    ConfirmedPrivateTransferAck a = new ConfirmedPrivateTransferAck(serviceData);
    return new ConfirmedPrivateTransferRequest(a.getVendorId(), a.getServiceNumber(), a.getResultBlock());
  }

  public int getServiceChoice() { return SERVICE_CHOICE; }
  public long getVendorId() { return vendorId; }
  public long getServiceNumber() { return serviceNumber; }
  public byte[] getServiceParameters() { return serviceParameters; }

  public void writeEncoded(AsnOutputStream out)
  {
    out.writeUnsignedInteger(0, vendorId);
    out.writeUnsignedInteger(1, serviceNumber);
    out.writeOpeningTag(2);
    out.write(serviceParameters);
    out.writeClosingTag(2);
  }

  /** The error of a private transfer: the error class and code in tag 0, then vendor and service number. */
  public BacnetError doParseError(int errorChoice, byte[] encodedError) throws AsnException
  {
    AsnInputStream in = AsnInputStream.make(encodedError);
    in.readOpeningTag(0);
    int errorClass = in.readEnumerated();
    int errorCode = in.readEnumerated();
    in.readClosingTag(0);
    return new ConfirmedPrivateTransferError(new NErrorType(errorClass, errorCode), in.readUnsigned(1), in.readUnsigned(2));
  }

  private final long vendorId;
  private final long serviceNumber;
  private final byte[] serviceParameters;
}
