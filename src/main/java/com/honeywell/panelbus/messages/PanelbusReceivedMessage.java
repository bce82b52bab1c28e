/*
 * Holds one frame received from the bus as plain fields: message type, device type, address,
 * command byte, status byte, payload bytes and the raw frame bytes. The constructor fills every
 * field and attaches a PanelbusMessage.TagObject through the inherited setTag. The request classes
 * in this package read these fields back through the getters in their toResponse methods and pass
 * them to PanelbusResponse.readResponse. Arrays are stored and returned by reference, so callers
 * share them with this object.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.nre.util.ByteArrayUtil;

public class PanelbusReceivedMessage extends ReceivedMessage
{
  public PanelbusReceivedMessage(int msgType, 
                                 int devType, 
                                 int address, 
                                 byte command, 
                                 byte status, 
                                 byte[] data, 
                                 byte[] raw,
                                 PanelbusMessage.TagObject tag)
  {
    this.msgType = msgType;
    this.devType = devType;
    this.address = address;
    this.command = command;
    this.status = status;
    this.data = data;
    this.raw = raw;
    // The tag is not kept in a field of this class; it goes through the setter inherited from
    // ReceivedMessage.
    this.setTag(tag);
  }  

  public int getMessageType()
  {
    return msgType;
  }
  
  public void setMessageType(int msgType)
  {
    this.msgType = msgType;
  }

  public int getDeviceType()
  {
    return devType;
  }
  
  public void setDeviceType(int devType)
  {
    this.devType = devType;    
  }

  public int getAddress()
  {
    return address;
  }
  
  public void setAddress(int address)
  {
    this.address = address;    
  }

  public byte getCommand()
  {
    return command;
  }
  
  public void setCommand(byte command)
  {
    this.command = command;    
  }

  public byte getStatus()
  {
    return status;
  }
  
  public void setStatus(byte status)
  {
    this.status = status;    
  }

  public byte[] getData()
  {
    return data;
  }
  
  public void setData(byte[] data)
  {
    this.data = data;    
  }

  public byte[] getRawData()
  {
    return raw;
  }
  
  public void setRawData(byte[] rawData)
  {
    this.raw = rawData;
  }

  /**
   * toDebugString
   *
   * @return  String
   */
  public String toDebugString()
  {
    String debugStr = "****** Panelbus Received Message:";
    debugStr += "\n  msgType = 0x" + Integer.toString(msgType, 16);
    debugStr += "\n  devType = 0x" + Integer.toString(devType, 16);
    debugStr += "\n  address = " + address;
    // Masking with 0x00ff turns the signed byte into 0..255 before hex formatting, so a command of
    // (byte)-128 prints as 0x80 instead of -80.
    debugStr += "\n  command = 0x" + Integer.toString(command & 0x00ff, 16);
    debugStr += "\n  status  = 0x" + Integer.toString(status & 0x00ff, 16);
    // The payload array is read directly for its length, so a null data field makes this method
    // throw NullPointerException.
    debugStr += "\n  data    = 0x" + ByteArrayUtil.toHexString(data, 0, data.length);
    debugStr += "\n************";
    
    return debugStr;
  }

  private int msgType;
  private int devType;
  private int address;
  private byte command;
  private byte status;
  private byte[] data;
  /**
   * The raw frame is reachable only through getRawData and setRawData; toDebugString prints the
   * payload but not these bytes.
   */
  private byte[] raw;
}
