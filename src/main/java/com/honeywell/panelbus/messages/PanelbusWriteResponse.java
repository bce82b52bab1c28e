/*
 * Decodes the values a device returns after a point write into PanelbusPointValue objects, which
 * getValues exposes.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.structs.PanelbusPointValue;

public class PanelbusWriteResponse
    extends PanelbusResponse
{
   public PanelbusWriteResponse(PanelbusWriteRequest request) 
   {
      super((PanelbusMessage)request);
   }//PanelbusWriteResponse
   
   public void processData(byte[] data)
   {
   if (!getSuccessfulResponse())
         return;

   //point values
   if ((data.length > 0) && (data.length % 4 == 0))
   {
      values = new PanelbusPointValue[data.length/4];
      int pos = 0;
      for (int i = 0; i < values.length; i++)
      {//each point in data takes 4 bytes
         // For bytes 0x43, 0x81, 0x01, 0x2C this gives index 3, format 2, override 1, sc true, oc
         // false and value 300. Masking with 0x7 removes the sign bits that >> copies in from a
         // negative byte.
         int index = data[pos] & 0x1f;
         int format = (data[pos] >> 5) & 0x7;
         pos++;
         int override = data[pos] & 0x3;
         boolean sc = (data[pos] & 0x80) > 0;
         boolean oc = (data[pos] & 0x40) > 0;
         pos++;
         int value = (data[pos] & 0xff) << 8;
         pos++;
         value = value | (data[pos] & 0xff);
         pos++;
         values[i] = new PanelbusPointValue(index, format, override, sc, oc, value);
      }//for
   }//if
   
   }//processData

   public PanelbusPointValue[] getValues()
   {
      return values;
   }//getValues

   /**
    * Starts as an empty array, so getValues never returns null, even after a failed reply.
    */
   private PanelbusPointValue[] values = new PanelbusPointValue[0];
}//PanelbusWriteResponse
