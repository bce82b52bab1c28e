// Stand-in for the host framework's BACnet simple acknowledgement of a confirmed request, encoded
// as a SimpleACK PDU of its service.
package com.tridium.bacnet.services;

public class BacnetSimpleAck
{
  public static final int PDU_TYPE = 0x20;

  public BacnetSimpleAck(int serviceChoice) { this.serviceChoice = serviceChoice; }

  public int getServiceChoice() { return serviceChoice; }
  /**
   * The invoke ID is fixed at 0 here, not the acknowledged request's ID.
   */
  public byte[] toEncodedBytes() { return new byte[] { (byte)PDU_TYPE, 0, (byte)serviceChoice }; }
  public String toString() { return "SimpleACK of service " + serviceChoice; }

  private final int serviceChoice;
}
