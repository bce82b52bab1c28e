// Stand-in for the host framework's I-Am request (unconfirmed service 0): a device announcing its
// identifier and vendor; encoded with the largest APDU it accepts and its segmentation between them.
package com.tridium.bacnet.services.unconfirmed;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;

public class IAmRequest
{
  public IAmRequest(BBacnetObjectIdentifier objectId, int vendorId)
  {
    this.objectId = objectId;
    this.vendorId = vendorId;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public int getVendorId() { return vendorId; }

  public static final int SERVICE_CHOICE = 0;

  /** The I-Am the service data holds. */
  public static IAmRequest make(byte[] serviceData) throws AsnException
  {
    AsnInputStream in = AsnInputStream.make(serviceData);
    BBacnetObjectIdentifier objectId = in.readObjectIdentifier();
    in.readUnsigned();
    in.readEnumerated();
    return new IAmRequest(objectId, (int)in.readUnsigned());
  }

  /** The service data, of a device accepting APDUs of the length and not segmenting (3). */
  public byte[] toEncodedBytes(int maxApduLengthAccepted)
  {
    AsnOutputStream out = new AsnOutputStream();
    out.writeObjectIdentifier(objectId);
    out.writeUnsigned(maxApduLengthAccepted);
    out.writeEnumerated(3);
    out.writeUnsigned(vendorId);
    return out.toByteArray();
  }

  public String toString() { return "I-Am " + objectId + " vendor " + vendorId; }

  private final BBacnetObjectIdentifier objectId;
  private final int vendorId;
}
