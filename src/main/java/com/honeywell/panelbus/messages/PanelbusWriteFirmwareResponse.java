/*
 * Response to a firmware write; processData returns on an unsuccessful reply and otherwise decodes
 * nothing from the data.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteFirmwareResponse
         extends PanelbusResponse
{
   public PanelbusWriteFirmwareResponse(PanelbusMessage request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteFirmwareResponse
      
   public void processData(byte[] data)
   {
      if (!getSuccessfulResponse())
         return;
      
   }//processData
}//PanelbusWriteFirmwareResponse
