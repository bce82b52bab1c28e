package com.honeywell.panelbus.messages;

/**
 * This class is responsible for create receive received messages and 
 * convert to object message.
 * @see PanelbusResponse
 */
public class PanelbusReadBackMemoryResponse 
  extends PanelbusResponse
{
  /**
   * Constructor.
   * @param request A PanelbusReadBackMemoryRequest object 
   */
  public PanelbusReadBackMemoryResponse(PanelbusReadBackMemoryRequest request)
  {
    super(request);
  }

  /**
   * From a received message object, convert it to a Read Back Memory 
   * Response object.
   * @param data An array of bytes
   */
  public void processData(byte[] data)
  {
    // Read-back data is not parsed here; only the header fields set by readResponse are kept.
    if (!getSuccessfulResponse())
      return;

  }
}
