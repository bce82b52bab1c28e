// Stand-in for the host framework's I-Am request: a device announcing its identifier and vendor.
package com.tridium.bacnet.services.unconfirmed;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class IAmRequest
{
  public IAmRequest(BBacnetObjectIdentifier objectId, int vendorId)
  {
    this.objectId = objectId;
    this.vendorId = vendorId;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public int getVendorId() { return vendorId; }

  public String toString() { return "I-Am " + objectId + " vendor " + vendorId; }

  private final BBacnetObjectIdentifier objectId;
  private final int vendorId;
}
