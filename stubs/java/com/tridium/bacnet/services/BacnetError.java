// Stand-in for the host framework's BACnet error answer of a confirmed request: the service it
// answers and the error class and code, encoded as a BACnet-Error PDU.
package com.tridium.bacnet.services;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NErrorType;

public class BacnetError
{
  public static final int PDU_TYPE = 0x50;

  public BacnetError(int serviceChoice, NErrorType errorType)
  {
    this.serviceChoice = serviceChoice;
    this.errorType = errorType;
  }

  public int getServiceChoice() { return serviceChoice; }
  public NErrorType getErrorType() { return errorType; }

  public byte[] toEncodedBytes()
  {
    AsnOutputStream out = new AsnOutputStream();
    out.write(PDU_TYPE);
    // The invoke ID is fixed at 0 here, though a BACnet-Error PDU carries the request's ID.
    out.write(0);
    out.write(serviceChoice);
    writeError(out);
    return out.toByteArray();
  }

  protected void writeError(AsnOutputStream out)
  {
    out.writeEnumerated(errorType.getErrorClass());
    out.writeEnumerated(errorType.getErrorCode());
  }

  public String toString() { return getClass().getSimpleName() + " " + errorType; }

  private final int serviceChoice;
  private final NErrorType errorType;
}
