package com.honeywell.panelbus.messages;

/**
 * This class is responsible for create receive received messages and 
 * convert to object message.
 * @see PanelbusResponse
 */
public class PanelbusDeviceResetResponse 
  extends PanelbusResponse
{
  /**
   * Constructor.
   * @param request A PanelbusDeviceResetRequest object 
   */
  public PanelbusDeviceResetResponse(PanelbusDeviceResetRequest request)
  {
    super(request);
  }

  /**
   * From a received message object, convert it to a Device Reset Response object.
   * @param data An array of bytes
   */
  public void processData(byte[] data)
  {
    // A reset reply has no payload to parse; only the header fields set by readResponse are kept.
    if (!getSuccessfulResponse())
      return;
  }
}
