/*
 * Builds a lost-communication configuration write with command byte 0x80 and a five-byte payload,
 * and converts the reply into a PanelbusWriteLostCommConfigResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteLostCommConfigRequest
   extends PanelbusMessage
{
   public PanelbusWriteLostCommConfigRequest(int devType, int address, byte[] rawData)
   {
      super(0, devType, address, (byte)0x80, (byte)0, makeMessage(rawData));
   }//PanelbusWriteLostCommConfigRequest
   
   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteLostCommConfigResponse respMessage = new PanelbusWriteLostCommConfigResponse(this);
      respMessage.readResponse(respMsg.getMessageType(), 
                               respMsg.getDeviceType(), 
                               respMsg.getAddress(),
                               respMsg.getCommand(),
                               respMsg.getStatus(),
                               respMsg.getData(),
                               respMsg.getRawData(),
                               respMsg.getSuccessfulResponse());
      return respMessage;
   }//toResponse

   
   /**
    * The payload is always 5 bytes: a fixed leading 35 followed by rawData. rawData longer than 4
    * bytes makes arraycopy throw, and shorter input leaves the tail zero; for example, two bytes
    * b0, b1 give 35, b0, b1, 0, 0.
    */
   private static final byte[] makeMessage(byte[] rawData)
   {
      byte[] data = new byte[5];
      data[0] = (byte)35;
      System.arraycopy(rawData, 0, data, 1, rawData.length);
      return data;
   }//makeMessage

}//PanelbusWriteLostCommConfigRequest
