/*
 * Builds a request for the given device type and address and passes PanelbusMessage the leading
 * argument 64, the byte (byte)-128 (0x80), 0 and the single payload byte 0x01. It is marked as
 * expecting no reply. If a reply still arrives, toResponse wraps it in a
 * PanelbusRunBootloaderResponse through readResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusRunBootloaderRequest extends PanelbusMessage
{
  public PanelbusRunBootloaderRequest(int devType, int address)
  {
    super(64, 
          devType, 
          address, 
          (byte)-128, 
          (byte)0, 
          new byte[]{0x01});

    setResponseExpected(false);    
  }

  public Message toResponse(ReceivedMessage resp)
  {
    // The argument is cast to PanelbusReceivedMessage, so any other ReceivedMessage type throws
    // ClassCastException.
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusRunBootloaderResponse respMessage = new PanelbusRunBootloaderResponse(this);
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
}
