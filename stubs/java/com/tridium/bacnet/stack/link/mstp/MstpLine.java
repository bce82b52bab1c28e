// Stand-in for the serial line (RS-485) of an MS/TP port, named as the port names its serial port:
// the devices on it by their MS/TP address. A frame for an address reaches the device at that
// address; one for no address or for 255 (a broadcast) reaches every other device on the line.
package com.tridium.bacnet.stack.link.mstp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MstpLine
{
  /** A device on a line: told of each frame sent to it (it must not wait in it for another frame). */
  public interface Station
  {
    void receive(int sourceAddress, byte[] apdu);
  }

  public static MstpLine get(String portName) { return LINES.computeIfAbsent(portName, n -> new MstpLine()); }

  public void attach(int address, Station station) { stations.put(address, station); }
  public void detach(int address, Station station) { stations.remove(address, station); }

  /**
   * Stations are called on the sender's thread before send returns, unlike a serial line.
   */
  public void send(int sourceAddress, byte[] destAddress, byte[] apdu)
  {
    int dest = destAddress == null || destAddress.length == 0 ? BROADCAST : destAddress[0] & 0xFF;
    stations.forEach((address, station) ->
    {
      if (address != sourceAddress && (dest == BROADCAST || dest == address)) station.receive(sourceAddress, apdu);
    });
  }

  public static final int BROADCAST = 255;
  private static final Map<String, MstpLine> LINES = new ConcurrentHashMap<>();
  private final Map<Integer, Station> stations = new ConcurrentHashMap<>();
}
