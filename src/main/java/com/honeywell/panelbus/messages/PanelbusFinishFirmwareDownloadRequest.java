package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * This class is responsible for create request messages.
 * @see PanelbusMessage
 */
public class PanelbusFinishFirmwareDownloadRequest extends PanelbusMessage {
  /*-----------------------------------------------------------------------
   * Constructor
   *-----------------------------------------------------------------------*/

  /**
   * Constructor for a firmware file download to the device.
   * @param devType device type
   */
  public PanelbusFinishFirmwareDownloadRequest(int devType) {
    // This is the addressed form: message type 96 with address 0, for a single device type.
    super(96,
      devType,
      0,
      PanelbusMessageConst.WRITE_DEVICE_STATUS,
      PanelbusMessageConst.DEFAULT_STATUS,
      new byte[]{ PanelbusMessageConst.FINISH_FIRMWARE_DOWNLOAD });
    // No reply is awaited, so the driver must not time out or retry waiting for one.
    setResponseExpected(false); //  device won't respond
  }

  /**
   * Constructor for a firmware broadcast to the devices.
   */
  public PanelbusFinishFirmwareDownloadRequest() {
    // This is the broadcast form: message type 129, device type 0, and the SnapOn broadcast
    // address 128.
    super(129,
      0,
      PanelbusMessageConst.BROADCAST_SNAPON_ADDRESS,
      PanelbusMessageConst.WRITE_DEVICE_STATUS,
      PanelbusMessageConst.DEFAULT_STATUS,
      new byte[]{ PanelbusMessageConst.FINISH_FIRMWARE_DOWNLOAD
      });
    // A broadcast gets no reply, so none is awaited.
    setResponseExpected(false); //  device won't respond
  }

  /*-----------------------------------------------------------------------
   * Object Methods
   *-----------------------------------------------------------------------*/

  /**
   * This method converts a response message (PanelbusReceivedMessage) into a
   * PanelbusFinishFirmwareDownloadResponse object and return it.
   *
   * @param resp - The ReceivedMessage object
   * @return PanelbusFinishFirmwareDownloadResponse object
   */
  public Message toResponse(ReceivedMessage resp) {
    // Only used if a reply arrives, even though both constructors mark the request as needing
    // none.
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
    PanelbusFinishFirmwareDownloadResponse respMessage = new PanelbusFinishFirmwareDownloadResponse(this);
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
}
