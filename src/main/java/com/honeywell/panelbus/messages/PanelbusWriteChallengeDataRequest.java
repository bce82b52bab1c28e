/*
 * Builds a request with leading argument 0 and the byte 0x80 whose payload is the caller's bytes
 * after a two-byte header: the constant 32, then the byte count. The header is built in static
 * makeMessage because it runs within the super constructor call. Replies are wrapped in a
 * PanelbusWriteChallengeDataResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteChallengeDataRequest extends PanelbusMessage
{
  public PanelbusWriteChallengeDataRequest( int devType,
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
    PanelbusWriteChallengeDataResponse respMessage = new PanelbusWriteChallengeDataResponse(this);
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
    // For example, the three bytes AA BB CC produce 20 03 AA BB CC, since 32 is 0x20. The length
    // byte keeps only the low eight bits, so 256 bytes would be sent with a length of 0, and a
    // null rawData throws NullPointerException.
    byte[] data = new byte[rawData.length + 2];
    data[0] = 32;
    data[1] = (byte)rawData.length;
    System.arraycopy(rawData, 0, data, 2, rawData.length);
		
    return data;
  }
}
