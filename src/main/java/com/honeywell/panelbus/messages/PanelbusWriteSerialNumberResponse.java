/*
 * Reply to the serial-number write; unlike the sibling responses, processData makes no success
 * check and ignores the payload entirely.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteSerialNumberResponse
         extends PanelbusResponse
{
   public PanelbusWriteSerialNumberResponse(PanelbusMessage request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteSerialNumberResponse
      
   public void processData(byte[] data)
   {
   }//processData
}//PanelbusWriteSerialNumberResponse
