/*
 * Builds a write request with command byte 0x83 whose payload is a fixed five-byte header followed
 * by caller data. The reply is converted into a PanelbusWriteOsNumberResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteOsNumberRequest
   extends PanelbusMessage
{

   public PanelbusWriteOsNumberRequest(int devType, int address, byte[] data)
   {
      super(0x00, devType, address, (byte)0x83, (byte) 0, makeMessage(data));
   }//PanelbusWriteOsNumberRequest

   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteOsNumberResponse respMessage = new PanelbusWriteOsNumberResponse(this);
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
    * Output is data.length + 5 bytes. The constant header 0x02 0x00 0x00 0x09 0x12 comes first and
    * data is copied from index 5, so 4 input bytes give a 9-byte payload.
    */
   private static final byte[] makeMessage(byte[] data)
   {
      byte[] output = new byte[data.length + 5];
      output[0] = (byte)0x02;
      output[1] = (byte)0x00;
      output[2] = (byte)0x00;
      output[3] = (byte)0x09;
      output[4] = (byte)0x12;

      System.arraycopy(data, 0, output, 5, data.length);
      return output;
   }//makeMessage
}//PanelbusWriteOsNumberRequest
