// Stand-in for the host framework's confirmed private transfer error: the error class and code in
// context tag 0, then the vendor and service number of the transfer.
package com.tridium.bacnet.services.error;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NErrorType;
import com.tridium.bacnet.services.BacnetError;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;

public class ConfirmedPrivateTransferError extends BacnetError
{
  public ConfirmedPrivateTransferError(NErrorType errorType, long vendorId, long serviceNumber)
  {
    super(ConfirmedPrivateTransferRequest.SERVICE_CHOICE, errorType);
    this.vendorId = vendorId;
    this.serviceNumber = serviceNumber;
  }

  public long getVendorId() { return vendorId; }
  public long getServiceNumber() { return serviceNumber; }

  protected void writeError(AsnOutputStream out)
  {
    out.writeOpeningTag(0);
    super.writeError(out);
    out.writeClosingTag(0);
    out.writeUnsignedInteger(1, vendorId);
    out.writeUnsignedInteger(2, serviceNumber);
  }

  private final long vendorId;
  private final long serviceNumber;
}
