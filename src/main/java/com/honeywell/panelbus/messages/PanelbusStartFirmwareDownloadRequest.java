/*
 * Builds the request that announces a firmware image: leading argument 0, the byte 0x80, 0 and an
 * eight-byte payload taken from the PanelbusFwHead. The payload is a leading 0x03, four version
 * bytes, the page count and the 16-bit checksum high byte first. makeMessage runs inside the super
 * call, so it must be static and can use only the header passed in.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.firmware.PanelbusFwHead;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusStartFirmwareDownloadRequest extends PanelbusMessage
{
  public PanelbusStartFirmwareDownloadRequest( int devType,
                                               int address,
                                               PanelbusFwHead fwHead)
  {
    super(0, 
          devType, 
          address, 
          (byte)-128, 
          (byte)0, 
          makeMessage(fwHead));
  }

  public Message toResponse(ReceivedMessage resp)
  {
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusStartFirmwareDownloadResponse respMessage = new PanelbusStartFirmwareDownloadResponse(this);
    respMessage.readResponse(respMsg.getMessageType(), 
                             respMsg.getDeviceType(), 
                             respMsg.getAddress(), 
                             respMsg.getCommand(), 
                             respMsg.getStatus(), 
                             respMsg.getData(), 
                             respMsg.getRawData(),
                             respMsg.getSuccessfulResponse());
    return respMessage;
  }
  
  private static byte[] makeMessage(PanelbusFwHead fwHead)
  {
    short pageSize = fwHead.getPageSize();
    short checkSum = fwHead.getFwChecksum();
    byte versHi = fwHead.getFwVersionHi();
    byte versMe = fwHead.getFwVersionMe();
    byte versLo = fwHead.getFwVersionLo();
    byte versEx = fwHead.getFwVersionEx();
    // number of pages in the firmware, rounded up
    byte pages = (byte)((fwHead.getFwLength() + pageSize - 1)/pageSize);
		
    // Masking before the shift keeps sign extension out: checksum 0x1234 gives 0x12 then 0x34, and
    // (short)0xABCD still gives a high byte of 0xAB.
    byte chkHi = (byte)((checkSum&0xff00)>>8);
    byte chkLo = (byte)(checkSum&0x00ff);
    
    // The first byte is the constant 0x03, formed as 0x02 | 0x01.
    return new byte[]{ 0x02 | 0x01,
                       versHi,
                       versMe,
                       versLo,
                       versEx,
                       pages,
                       chkHi,
                       chkLo };
    
  }

}
