/*
 * Reply to the scaled-values write, built only from that request type; processData exits on
 * failure and reads nothing otherwise.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteScaledValuesResponse
         extends PanelbusResponse
{
   public PanelbusWriteScaledValuesResponse(PanelbusWriteScaledValuesRequest request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteScaledValuesResponse
      
   public void processData(byte[] data)
   {
      if (!getSuccessfulResponse())
         return;
   }//processData
}//PanelbusWriteScaledValuesResponse
