// Stand-in for the host framework's confirmed BACnet request: its service choice, its service data
// encoded, and the error of its service decoded from an error answer.
package com.tridium.bacnet.services;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NErrorType;

import javax.baja.bacnet.io.AsnException;

public abstract class BacnetConfirmedRequest
{
  public abstract int getServiceChoice();
  public abstract void writeEncoded(AsnOutputStream out);

  public byte[] toEncodedBytes()
  {
    AsnOutputStream out = new AsnOutputStream();
    writeEncoded(out);
    return out.toByteArray();
  }

  /** The error an answer of this service holds: its error class and code. */
  public BacnetError doParseError(int errorChoice, byte[] encodedError) throws AsnException
  {
    AsnInputStream in = AsnInputStream.make(encodedError);
    int errorClass = in.readEnumerated();
    return new BacnetError(errorChoice, new NErrorType(errorClass, in.readEnumerated()));
  }
}
