package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * This class is responsible for create request messages.
 * @see PanelbusMessage 
 */
public class PanelbusDevicePingRequest
  extends PanelbusMessage
{
  /**
   * Constructor.
   * @param deviceType device type
   * @param deviceAddress device address
   */
  public PanelbusDevicePingRequest(int deviceType, int deviceAddress)
  {
    // Message type 0 is used for ordinary addressed requests; the single payload byte selects the
    // device property block that PanelbusDevicePingResponse parses.
    super(
      0, 
      deviceType,
      deviceAddress,
      PanelbusMessageConst.READ_DEVICE_STATUS,
      PanelbusMessageConst.DEFAULT_STATUS,
      new byte[]{ PanelbusMessageConst.READ_DEVICE_PROPS}
    );
  }
  
  /**
   * This method converts a response message (PanelbusReceivedMessage) into a 
   * PanelbusResponse object and return it.
   * 
   * @param resp - The ReceivedMessage object
   * 
   * @return PanelbusResponse object
   */
  public Message toResponse(ReceivedMessage resp)
  {
    // Cast assumes the driver delivers PanelbusReceivedMessage instances for this request.
    PanelbusReceivedMessage respMsg   = (PanelbusReceivedMessage)resp;
    PanelbusDevicePingResponse respMessage = 
      new PanelbusDevicePingResponse(this);

    // The argument order must match readResponse; processData is expected to see the payload from
    // getData.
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
