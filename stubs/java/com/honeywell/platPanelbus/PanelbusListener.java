// Stand-in for the maker's panel bus platform service: the receiver of one open port's frames.
package com.honeywell.platPanelbus;

public interface PanelbusListener
{
  /**
   * A frame read off the bus: data holds the whole frame (message type, device type, address,
   * length, command, status, payload, checksum) in its first length bytes.
   */
  void receiveFrame(byte devType, byte srcAddress, byte[] data, int length);

  /** The name the port is opened under, shown while the port is in use. */
  String getListenerName();
}
