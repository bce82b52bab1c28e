// Stand-in for the host framework's BACnet complex acknowledgement: the service it answers and the
// encoded result data.
package com.tridium.bacnet.services;

public class BacnetComplexAck
{
  public static final int PDU_TYPE = 0x30;

  public BacnetComplexAck(int serviceChoice, byte[] serviceData)
  {
    this.serviceChoice = serviceChoice;
    this.serviceData = serviceData;
  }

  public int getServiceChoice() { return serviceChoice; }
  public byte[] getServiceData() { return serviceData; }

  private final int serviceChoice;
  private final byte[] serviceData;
}
