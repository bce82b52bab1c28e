/*
 * Builds a data-write request with leading argument 0, the byte (byte)-126 (0x82), 0 and a payload
 * of a five-byte header followed by the caller's bytes. The header holds the data type, the index,
 * the 16-bit offset high byte first, and the byte count. Replies are wrapped in
 * PanelbusWriteDataResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteDataRequest extends PanelbusMessage
{
  public PanelbusWriteDataRequest( int devType,
                                   int address,
                                   int dataType,
                                   int index,
                                   int offset,
                                   byte[] rawData)
  {
    super( 0, 
           devType, 
           address, 
           (byte)-126, 
           (byte)0, 
           makeMessage(dataType, index, offset, rawData));
  }

  public Message toResponse(ReceivedMessage resp)
  {
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusWriteDataResponse respMessage = new PanelbusWriteDataResponse(this);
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

  private final static byte[] makeMessage(int dataType, int index, int offset, byte[] rawData)
  {
    // For example, dataType 1, index 2, offset 0x0105 and four data bytes give 01 02 01 05 04
    // followed by those four bytes. Each header field keeps only its low bits: 8 for the data
    // type, index and count, and 16 for the offset.
    byte[] data = new byte[rawData.length + 5];
    data[0] = (byte)dataType;
    data[1] = (byte)index;
    data[2] = (byte)(offset >>> 8);
    data[3] = (byte)offset;
    data[4] = (byte)rawData.length;
    System.arraycopy(rawData, 0, data, 5, rawData.length);
		
    return data;
  }
}
