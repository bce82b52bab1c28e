/*
 * Encodes a batch of point values as a write request and maps the reply to a
 * PanelbusWriteResponse, which decodes the returned values. The command byte is 0xd2 when cov is
 * set and 0xd1 otherwise. The status byte comes from makeStatus for the given point type.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteRequest
    extends PanelbusMessage
{

   public PanelbusWriteRequest(int devType, int address, PanelbusPointValue[] points, BPanelbusPointType type, boolean cov)
   {
      super(0, devType, address, cov ? (byte)0xd2 : (byte)0xd1, makeStatus(type), makeValues(points));
   }//PanelbusWriteRequest
   
   /**
    * Every value takes exactly four bytes at offset 4*i, copied from the start of its rawData, so
    * two points give 8 bytes. A rawData shorter than four bytes makes arraycopy throw.
    */
   private static final byte[] makeValues(PanelbusPointValue[] pointValues)
   {
      byte[] data = new byte[pointValues.length*4];
      for (int i = 0; i < pointValues.length; i++)
      {
         PanelbusPointValue pointValue = pointValues[i];
         System.arraycopy(pointValue.rawData(), 0, data, i*4, 4);
      }//for
      return data;
   }//makeValues
   
   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteResponse respMessage = new PanelbusWriteResponse(this);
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

}//PanelbusWriteRequest
