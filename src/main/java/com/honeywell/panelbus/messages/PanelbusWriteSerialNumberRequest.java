/*
 * Builds a serial-number write with command byte 0x82 whose payload is a fixed header plus caller
 * bytes, and converts the reply into a PanelbusWriteSerialNumberResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteSerialNumberRequest
   extends PanelbusMessage
{
   public PanelbusWriteSerialNumberRequest(int devType, int address, byte[] rawData)
   {
      super(0, devType, address, (byte)0x82, (byte)0, makeMessage(rawData));
   }//PanelbusWriteSerialNumberRequest
   
   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteSerialNumberResponse respMessage = new PanelbusWriteSerialNumberResponse(this);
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
    * Output is rawData.length + 5 bytes, with the fixed header 2, 0, 0, 2, 6 ahead of the caller's
    * bytes. For example, 6 input bytes give an 11-byte payload.
    */
   private static final byte[] makeMessage(byte[] rawData)
   {
      byte[] data = new byte[rawData.length + 5];
      data[0] = (byte)2;
      data[1] = (byte)0;
      data[2] = (byte)0;
      data[3] = (byte)2;
      data[4] = (byte)6;
      System.arraycopy(rawData, 0, data, 5, rawData.length);
      return data;
   }//makeMessage

}//PanelbusWriteSerialNumberRequest
