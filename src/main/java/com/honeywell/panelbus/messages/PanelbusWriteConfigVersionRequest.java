/*
 * Builds a request with leading argument 0 and the byte 0x80 whose payload is always 34 bytes: the
 * constant 33, the length 32, the caller's bytes, then sixteen zero bytes. Replies become
 * PanelbusWriteConfigVersionResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteConfigVersionRequest extends PanelbusMessage
{
  public PanelbusWriteConfigVersionRequest( int devType,
                                            int address,
                                            byte[] rawData)
  {
    super( 0, 
           devType, 
           address, 
           (byte)-128, 
           (byte)0,
           makeMessage(rawData));
  }

  public Message toResponse(ReceivedMessage resp)
  {
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusWriteConfigVersionResponse respMessage = new PanelbusWriteConfigVersionResponse(this);
    respMessage.readResponse(respMsg.getMessageType(), 
                             respMsg.getDeviceType(), 
                             respMsg.getAddress(), 
                             respMsg.getCommand(), 
                             respMsg.getStatus(), 
                             respMsg.getData(), 
                             respMsg.getRawData(),
                             respMsg.getSuccessfulResponse());
    return respMessage;
  }

  private final static byte[] makeMessage(byte[] rawData)
  {
    // The buffer is 32 + 2 = 34 bytes whatever the length of rawData.
    byte[] data = new byte[MAX_CONFIG_VERSION_DATA_LENGTH+REQUEST_HEADER_LENGTH];
    data[0] = 33;
    data[1] = (byte)MAX_CONFIG_VERSION_DATA_LENGTH;
    // The two copies fill the buffer exactly when rawData holds 16 bytes (2 + 16 + 16 = 34). With
    // fewer bytes, the array's initial zeros remain at the end. With more than 16, the second copy
    // runs past the end and throws ArrayIndexOutOfBoundsException.
    System.arraycopy(rawData, 0, data, 2, rawData.length);
    System.arraycopy(dummy, 0, data, 2+rawData.length, dummy.length);
    return data;
  }

  private final static byte REQUEST_HEADER_LENGTH  = (byte)2; //2 bytes for data type and length
  private final static byte MAX_CONFIG_VERSION_DATA_LENGTH  = (byte)32;
  /**
   * These sixteen zero bytes are placed after the caller's data.
   */
  private final static byte[] dummy = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
}
