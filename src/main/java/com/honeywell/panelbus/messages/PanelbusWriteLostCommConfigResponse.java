/*
 * Reply to the lost-communication configuration write, constructible only from that request type;
 * processData exits on failure and reads nothing from the data otherwise.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteLostCommConfigResponse
         extends PanelbusResponse
{
   public PanelbusWriteLostCommConfigResponse(PanelbusWriteLostCommConfigRequest request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteLostCommConfigResponse
      
   public void processData(byte[] data)
   {
      if (!getSuccessfulResponse())
         return;
   }//processData
}//PanelbusWriteLostCommConfigResponse
