// Stand-in for the host framework's BACnet network protocol data unit: an APDU and the hop count
// left to it (255 for one this device sends, less once a router has passed it on).
package com.tridium.bacnet.stack.network;

public class NetworkPdu
{
  public static final int MAX_HOP_COUNT = 255;

  public NetworkPdu(byte[] apdu, int hopCount)
  {
    this.apdu = apdu;
    this.hopCount = hopCount;
  }

  public byte[] getApdu() { return apdu; }
  public int getHopCount() { return hopCount; }

  private final byte[] apdu;
  private final int hopCount;
}
