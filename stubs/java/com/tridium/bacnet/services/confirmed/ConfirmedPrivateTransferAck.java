// Stand-in for the host framework's confirmed private transfer acknowledgement: vendor and service
// number, then the result block in context tag 2.
package com.tridium.bacnet.services.confirmed;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.services.BacnetComplexAck;

import java.util.Arrays;

import javax.baja.bacnet.io.AsnException;

public class ConfirmedPrivateTransferAck extends BacnetComplexAck
{
  public ConfirmedPrivateTransferAck(byte[] serviceData) throws AsnException
  {
    super(ConfirmedPrivateTransferRequest.SERVICE_CHOICE, serviceData);
    AsnInputStream in = AsnInputStream.make(serviceData);
    vendorId = in.readUnsigned(0);
    serviceNumber = in.readUnsigned(1);
    // the result block: what lies between the opening and the closing tag 2
    int n = serviceData.length - in.available();
    resultBlock = in.available() == 0 ? new byte[0] : Arrays.copyOfRange(serviceData, n + 1, serviceData.length - 1);
  }

  public long getVendorId() { return vendorId; }
  public long getServiceNumber() { return serviceNumber; }
  public byte[] getResultBlock() { return resultBlock; }

  private final long vendorId;
  private final long serviceNumber;
  private final byte[] resultBlock;
}
