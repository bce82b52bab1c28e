// Stand-in for the host framework's BACnet MS/TP link layer: a serial port, this device's MS/TP
// address, the baud rate, the highest master address and extended frames. While it runs it is on
// the serial line of its port name (MstpLine) at its MS/TP address, and sends its frames there.
package com.tridium.bacnet.stack.link.mstp;

import com.tridium.bacnet.enums.BBacnetMstpBaudRate;
import com.tridium.bacnet.stack.link.BBacnetLinkLayer;
import com.tridium.bacnet.stack.network.NetworkPdu;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetMstpLinkLayer extends BBacnetLinkLayer
{
  public static final Property portName = newProperty(0, "", null);
  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }

  public static final Property baudRate = newProperty(0, BBacnetMstpBaudRate.baud_38400, null);
  public BBacnetMstpBaudRate getBaudRate() { return (BBacnetMstpBaudRate)get(baudRate); }
  public void setBaudRate(BBacnetMstpBaudRate v) { set(baudRate, v, null); }

  public static final Property mstpAddress = newProperty(0, 0, null);
  public int getMstpAddress() { return getInt(mstpAddress); }
  public void setMstpAddress(int v) { setInt(mstpAddress, v, null); }

  public static final Property maxMaster = newProperty(0, 127, null);
  public int getMaxMaster() { return getInt(maxMaster); }
  public void setMaxMaster(int v) { setInt(maxMaster, v, null); }

  public static final Property supportExtendedFrames = newProperty(0, false, null);
  public boolean getSupportExtendedFrames() { return getBoolean(supportExtendedFrames); }
  public void setSupportExtendedFrames(boolean v) { setBoolean(supportExtendedFrames, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetMstpLinkLayer.class);

  public byte[] getMacAddress() { return new byte[] { (byte)getMstpAddress() }; }

  public void started() throws Exception { MstpLine.get(getPortName()).attach(getMstpAddress(), onLine); }
  public void stopped() throws Exception { MstpLine.get(getPortName()).detach(getMstpAddress(), onLine); }

  /**
   * Baud rate, max master and extended frames are unused in this stub; frames go straight through
   * MstpLine, with no serial port or token passing.
   */
  public synchronized void sendRequest(byte[] destAddress, NetworkPdu npdu)
  {
    MstpLine.get(getPortName()).send(getMstpAddress(), destAddress, npdu.getApdu());
  }

  private final MstpLine.Station onLine = (source, apdu) -> receive(new byte[] { (byte)source }, apdu);
}
