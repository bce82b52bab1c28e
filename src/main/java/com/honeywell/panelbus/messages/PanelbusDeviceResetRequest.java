package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * This class is responsible for create request messages.
 * @see PanelbusMessage 
 */
public class PanelbusDeviceResetRequest
  extends PanelbusMessage
{
  /**
   * Constructor.
   * @param devType device type
   * @param address device address
   */
  public PanelbusDeviceResetRequest(int devType, int address)
  {
    // The cast matches the byte constant; the reset command code is carried as the only payload
    // byte.
    super(
      0, 
      devType,
      address,
      (byte)PanelbusMessageConst.WRITE_DEVICE_STATUS, 
      PanelbusMessageConst.DEFAULT_STATUS,
      new byte[] { PanelbusMessageConst.RESET_DEVICE });
  }
  
  /**
   * This method converts a response message (PanelbusReceivedMessage) into a 
   * PanelbusDeviceResetResponse object and return it.
   * @param resp - The ReceivedMessage object
   * @return PanelbusDeviceResetResponse object
   */
  public Message toResponse(ReceivedMessage resp)
  {
    // Cast assumes the driver delivers PanelbusReceivedMessage instances for this request.
    PanelbusReceivedMessage      respMsg     = (PanelbusReceivedMessage)resp;
    PanelbusDeviceResetResponse respMessage = 
      new PanelbusDeviceResetResponse(this);

    respMessage.readResponse(
      respMsg.getMessageType(),
      respMsg.getDeviceType(),
      respMsg.getAddress(),
      respMsg.getCommand(),
      respMsg.getStatus(),
      respMsg.getData(),
      respMsg.getRawData(),
      respMsg.getSuccessfulResponse()
    );
    
    return respMessage;
  }
}
