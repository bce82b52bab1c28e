/*
 * Packs point alarm-status structs into a request with command byte 0x55 and a zero status.
 * toResponse wraps the device's reply in a PanelbusWriteInputPointsAlarmStatusResponse.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.structs.PanelbusPointAlarmStatusStruct;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteInputPointsAlarmStatusRequest
    extends PanelbusMessage
{
   public PanelbusWriteInputPointsAlarmStatusRequest(int devType, 
     int address, PanelbusPointAlarmStatusStruct[] points)
   {
      super(0, devType, address, (byte)0x55, (byte)0x0, makeMessage(points));
   }//PanelbusWriteInputPointsAlarmStatusRequest

   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteInputPointsAlarmStatusResponse respMessage = 
                  new PanelbusWriteInputPointsAlarmStatusResponse(this);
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
    * Each struct contributes the first two bytes of its rawData at offset 2*i, so three points
    * give a 6-byte payload. An empty array gives an empty payload, and a rawData shorter than two
    * bytes makes arraycopy throw.
    */
   private static final byte[] makeMessage(PanelbusPointAlarmStatusStruct[] points)
   {
      byte[] data = new byte[points.length*2];
      for (int i = 0; i < points.length; i++)
      {
         System.arraycopy(points[i].rawData(), 0, data, i*2, 2);
      }//for
      return data;
   }//makeMessage
   
}//PanelbusWriteInputPointsAlarmStatusRequest
