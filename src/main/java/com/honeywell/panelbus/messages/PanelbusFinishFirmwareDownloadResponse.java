package com.honeywell.panelbus.messages;

/**
 * This class is responsible for create receive received messages and
 * convert to object message.
 * @see PanelbusResponse
 */
public class PanelbusFinishFirmwareDownloadResponse
  extends PanelbusResponse {
  /**
   * Constructor.
   *
   * @param request A PanelbusFinishFirmwareDownloadRequest object
   */
  public PanelbusFinishFirmwareDownloadResponse(PanelbusFinishFirmwareDownloadRequest request) {
    super(request);
  }

  /**
   * From a received message object, convert it to a Finish Firmware Download Response object.
   * @param data An array of bytes
   */
  public void processData(byte[] data) {
    // This command has no payload to parse.
    if (!getSuccessfulResponse())
      return;
  }
}
