/*
 * Reply to the OS-number write; processData stops on an unsuccessful reply and otherwise decodes
 * nothing from the data.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteOsNumberResponse
   extends PanelbusResponse
{
   public PanelbusWriteOsNumberResponse(PanelbusMessage request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteOsNumberResponse

   public void processData(byte[] data)
   {
      if (!getSuccessfulResponse())
         return;
   }//processData

}//PanelbusWriteOsNumberResponse
