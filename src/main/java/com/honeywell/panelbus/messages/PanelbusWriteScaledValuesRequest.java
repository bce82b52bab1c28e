/*
 * Packs scaled-value structs into a request with command byte 0x54 and a zero status, and converts
 * the reply into a PanelbusWriteScaledValuesResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteScaledValuesRequest
   extends PanelbusMessage
{

   public PanelbusWriteScaledValuesRequest(int devType, 
     int address, PanelbusScaledValueStruct[] values)
   {
      super(0, devType, address, (byte)0x54, (byte)0, makeMessage(values));
   }//PanelbusWriteScaledValuesRequest
   
   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteScaledValuesResponse respMessage = new PanelbusWriteScaledValuesResponse(this);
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
    * Each struct supplies the first five bytes of its rawData, placed back to back at offset 5*i,
    * so two values give a 10-byte payload. An empty array yields an empty payload, and a rawData
    * shorter than five bytes makes arraycopy throw.
    */
   private static final byte[] makeMessage(PanelbusScaledValueStruct[] values)
   {
      byte[] data = new byte[values.length*5];
      for (int i = 0; i < values.length; i++)
      {
         System.arraycopy(values[i].rawData(), 0, data, i*5, 5);
      }//for
      return data;
   }//makeMessage
   
}//PanelbusWriteScaledValuesRequest
