package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.message.Message;

import java.io.OutputStream;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.nre.util.TextUtil;

/**
 * This class is responsible for create read and write requests messages to send
 * to devices.
 */
public abstract class PanelbusMessage
  extends Message
  implements PanelbusMessageConst {

  /**
   * Constructor.
   *
   * @param msgType  message type
   * @param devType  device type
   * @param address  device address
   * @param command  command
   * @param status   status
   * @param data     array of bytes data
   */
  public PanelbusMessage(int msgType, int devType, int address,
                         byte command, byte status, byte[] data) {
    // map override variants (type + 50) back to their base device type
    if (devType != 0xfe && devType >= 50) {
      devType -= 50;
    }
    this.msgType = msgType;
    this.devType = devType;
    this.address = address;
    this.command = command;
    this.status = status;
    this.data = data;
    // The tag uses devType after this mapping, so replies are matched on the base type, address
    // and command.
    setTag(new TagObject(devType, address, command));
  }

  /**
   * This method returns the message type.
   *
   * @return int
   */
  public int getMessageType() {
    return msgType;
  }

  /**
   * This method returns the device type contained in the message.
   *
   * @return int
   */
  public int getDeviceType() {
    return devType;
  }

  /**
   * This method returns the device address contained in the message.
   *
   * @return int
   */
  public int getAddress() {
    return address;
  }

  /**
   * This method returns the command contained in the response message.
   *
   * @return byte
   */
  public byte getCommand() {
    return command;
  }

  /**
   * This method returns the status contained in the message.
   *
   * @return byte
   */
  public byte getStatus() {
    return status;
  }

  /**
   * This method returns the data bytes of the message.
   *
   * @return byte[]
   */
  public byte[] getData() {
    return data;
  }

  /**
   * This method send out a message request through the output stream in the
   * following structure, [ ByteArray-Header | ByteArray-Data ].
   *
   * @param out A OutputStream object.
   */
  public void write(OutputStream out) {
    try {
      ByteBuffer buff = new ByteBuffer();
      // Frame layout: msgType, devType, address, length, command, status, payload, checksum. Each
      // write keeps only the low byte.
      buff.write(msgType);
      buff.write(devType);
      buff.write(address);
      // The length counts command and status plus the payload, so a one-byte payload gives 3.
      // data.length throws on a null payload before the null check below runs.
      buff.write(data.length + 2);
      buff.write(command);
      buff.write(status);
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          buff.write(data[i]);
        }
      }
      // The checksum covers every byte written so far, including the header.
      buff.write(calcChecksum(buff.toByteArray()));


      byte[] requestByte = buff.toByteArray();
      if(PanelbusToolkit.isTraceOn()) {
        PanelbusToolkit.trace("*** Panelbus Request ByteArray: 0x" +
                              ByteArrayUtil.toHexString(requestByte, 0,
                                                        requestByte.length));
      }
      out.write(requestByte);
    } catch (Exception e) {
      System.out.println("Error writing out read request...");
    }
  }

  public String toDebugString() {
    StringBuffer sb = new StringBuffer();
    sb.append("****** " + TextUtil.getClassName(getClass()));
    sb.append("\n  msgType = 0x" + Integer.toString(msgType, 16));
    sb.append("\n  devType = 0x" + Integer.toString(devType, 16));
    sb.append("\n  address = " + address);
    sb.append("\n  command = 0x" + Integer.toString((command & 0xff), 16));
    sb.append("\n  status  = 0x" + Integer.toString((status & 0xff), 16));
    sb.append("\n  data    = 0x" + ByteArrayUtil.toHexString(data));
    sb.append("\n************");
    return sb.toString();
  }

  /**
   * This method calculate the total checksum of the message.
   *
   * @param data A byte array of data.
   * @return int.
   */
  public static int calcChecksum(byte[] data) {
    return calcChecksum(data, 0, data.length);
  }

  /**
   * This method calculate the total checksum of the message.
   *
   * @param data   A byte array of data.
   * @param offset offset
   * @param length length
   * @return int
   */
  public static int calcChecksum(byte[] data, int offset, int length) {
    int sum = 0;
    // The loop runs up to the index length, not offset + length, so a nonzero offset sums fewer
    // bytes.
    for (int i = offset; i < length; i++) {
      sum += data[i];
    }

    // This is the two's-complement checksum: bytes summing to 0x13 give 0xED in the low byte. Only
    // the low byte is written to the frame.
    sum &= 0x00ff; // 0 the upper byte
    sum = ~sum;    // NOT the sum
    // The result is negative as an int; buff.write keeps only its low byte.
    return sum + 1; // add 1
  }

  // make the status field of the point based on the point type ordinal

  protected static final byte makeStatus(BPanelbusPointType pointType) {
    byte status = PanelbusMessageConst.DEFAULT_STATUS;
    // Unlisted ordinals, including 0 and 7, keep DEFAULT_STATUS. Several ordinals share the same
    // status code.
    switch (pointType.getOrdinal()) {
      case 1:
                                 status = 1;
                                 break;
      case 2:
                                 status = 3;
                                 break;
      case 3:
                                 status = 0;
                                 break;
      case 4:
                                 status = 2;
                                 break;
      case 5:
                                 status = 3;
                                 break;
      case 6:
                                 status = 2;
                                 break;
      case 8:
                                 status = 4;
                                 break;
      case 9:
                                 status = 5;
                                 break;
      case 10:
                                 status = 7;
                                 break;
      case 11:
                                 status = 4;
                                 break;
      case 12:
                                 status = 6;
                                 break;
      case 13:
                                 status = 8;
                                 break;
      case 14:
                                 status = 8;
                                 break;
      case 15:
                                 status = 9;
                                 break;
      default:
    }
    return status;
  }

  /**
   * Small internal class to hold the tag message data.
   */
  public static class TagObject {
    public TagObject(int devType, int address, byte command) {
      this.devType = devType;
      this.address = address;
      this.command = command;
    }

    public boolean equals(Object rcvTag) {
      // Any non-TagObject argument throws ClassCastException, and null throws
      // NullPointerException, instead of returning false.
      return (((TagObject) rcvTag).devType == devType) &&
        (((TagObject) rcvTag).address == address) &&
        (((TagObject) rcvTag).command == command);
    }

    public int hashCode() {
      // Because + binds tighter than ^, this computes command ^ (11 + (devType + 1) * (address +
      // 1)). Fields that are equal give equal hashes either way.
      return command ^ 11 + (devType + 1) * (address + 1);
    }

    /**
     * Return a string representing the object.
     */
    public String toString() {
      return "devType(" + Integer.toString(devType, 16) +
        ") address(" + address +
        ") command(0x" +
        Integer.toString(command & 0xff, 16) + ")";
    }

    private int devType;
    private int address;
    private byte command;
  }

  /*-----------------------------------------------------------------------
   * Fields
   *-----------------------------------------------------------------------*/

  private int msgType;
  private int devType;
  private int address;
  private byte command;
  private byte status;
  private byte[] data;
}
