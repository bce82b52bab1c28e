/*
 * Builds a request with leading argument 96, address fixed at 0, the byte 0x80, 0 and the single
 * payload byte 0x02, and marks it as expecting no reply. Unlike the bootloader request, it takes
 * no address parameter. toResponse still wraps any reply it receives in a
 * PanelbusRunFirmwareResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusRunFirmwareRequest extends PanelbusMessage
{
  public PanelbusRunFirmwareRequest(int devType)
  {
    super(96, 
          devType, 
          0, 
          (byte)-128, 
          (byte)0, 
          new byte[]{0x02});
    setResponseExpected(false);    
  }

  public Message toResponse(ReceivedMessage resp)
  {
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusRunFirmwareResponse respMessage = new PanelbusRunFirmwareResponse(this);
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
