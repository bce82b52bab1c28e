/*
 * Reply to the alarm-status write; processData returns at once on failure and otherwise ignores
 * the payload, so no decoded state is added to the base class.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteInputPointsAlarmStatusResponse
         extends PanelbusResponse
{
   public PanelbusWriteInputPointsAlarmStatusResponse(PanelbusMessage request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteInputPointsAlarmStatusResponse
      
   public void processData(byte[] data)
   {
      if (!getSuccessfulResponse())
         return;
   }//processData
}//PanelbusWriteInputPointsAlarmStatusResponse
