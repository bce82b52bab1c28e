/*
 * Builds a request with leading argument 0 and the byte 0x80 whose payload is always two bytes:
 * the constant 34 followed by the language byte passed in. makeMessage is static because it runs
 * inside the super constructor call. Replies are wrapped in PanelbusWriteDisplayConfigResponse
 * through readResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteDisplayConfigRequest extends PanelbusMessage
{
  public PanelbusWriteDisplayConfigRequest( int devType,
                                            int address,
                                            byte language)
  {
    super(0, 
          devType, 
          address, 
          (byte)-128, 
          (byte)0, 
          makeMessage(language));
  }

  public Message toResponse(ReceivedMessage resp)
  {
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusWriteDisplayConfigResponse respMessage = new PanelbusWriteDisplayConfigResponse(this);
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

  private final static byte[] makeMessage(byte language)
  {
    byte[] data = new byte[2];
    // The constant 34 leads this payload, in the same way that 32 and 33 lead the challenge-data
    // and config-version payloads.
    data[0] = 34;
    data[1] = language;//Lowest byte is language
    return data;
  }
}
