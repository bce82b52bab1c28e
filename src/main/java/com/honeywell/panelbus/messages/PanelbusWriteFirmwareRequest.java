/*
 * Builds write-firmware request frames in three forms and turns a reply into a
 * PanelbusWriteFirmwareResponse. Each constructor passes command byte 0x81 and a zero status to
 * the superclass, with a payload from one of two makeMessage overloads. The two firmware-image
 * forms also mark that no response is expected, while the raw-data form keeps the base-class
 * setting.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusWriteFirmwareRequest
   extends PanelbusMessage
{

   public PanelbusWriteFirmwareRequest(int devType, byte[] fwImg, int offset)
   {
      super(0x60, devType, 0, (byte)0x81, (byte)0x00, makeMessage(fwImg, offset));
      setResponseExpected(false);
   }//PanelbusWriteFirmwareRequest

   public PanelbusWriteFirmwareRequest(byte[] fwImg, int offset)
   {
      super(0x81, 0, 128, (byte)0x81, (byte)0x00, makeMessage(fwImg, offset));
      setResponseExpected(false);
   }//PanelbusWriteFirmwareRequest

   public PanelbusWriteFirmwareRequest(int devType, int address, byte[] rawData)
   {
      super(0, devType, address, (byte)0x81, (byte)0, makeMessage(rawData));
   }//PanelbusWriteFirmwareRequest
   
   public Message toResponse(ReceivedMessage resp)
   {
      // The cast throws ClassCastException if any other ReceivedMessage type is handed in.
      PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
      PanelbusWriteFirmwareResponse respMessage = new PanelbusWriteFirmwareResponse(this);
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
    * The payload is a zero byte, a 24-bit big-endian offset and a one-byte length, followed by the
    * image bytes; offset 0x012345 gives 0x01 0x23 0x45. Offset bits above 24 are dropped, and only
    * the low 8 bits of the length are kept, so a 300-byte image is sent with a length of 44.
    */
   private static byte[] makeMessage(byte[] fwImg, int offset)
   {
      byte[] data = new byte[fwImg.length + 5];
      data[0] = (byte)0;
      data[1] = (byte)((offset & 0xff0000) >> 16);
      data[2] = (byte)((offset & 0x00ff00) >> 8);
      data[3] = (byte)((offset & 0x0000ff));
      data[4] = (byte)(fwImg.length & 0xff);
      System.arraycopy(fwImg, 0, data, 5, fwImg.length);
      return data;
   }//makeMessage

   /**
    * Same layout, with the offset fixed at zero; the byte cast likewise keeps only the low 8 bits
    * of the length.
    */
   private static byte[] makeMessage(byte[] rawData)
   {
      byte[] data = new byte[rawData.length + 5];
      data[0] = (byte)0;
      data[1] = (byte)0;
      data[2] = (byte)0;
      data[3] = (byte)0;
      data[4] = (byte)rawData.length;
      System.arraycopy(rawData, 0, data, 5, rawData.length);
      return data;
   }//makeMessage

}//PanelbusWriteFirmwareRequest
