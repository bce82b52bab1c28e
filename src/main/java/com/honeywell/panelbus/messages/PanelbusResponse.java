/*
 * Base class for typed replies, each built with the request it answers. readResponse copies the
 * decoded frame fields, then turns either a failed read or a status with the request-denied bit
 * into an unsuccessful response with an error code. Only replies that are accepted have their
 * payload passed to the subclass's processData. Callers must call readResponse before the getters,
 * getErrorCode or toDebugString return meaningful values; until then errorCode stays -1 and the
 * fields keep their defaults. toString delegates to toDebugString, which subclasses extend through
 * getAdditionalDebug.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * PanelbusResponse
 *
 */
public abstract class PanelbusResponse extends ReceivedMessage
  implements PanelbusMessageConst
{

  /**
   * PanelbusResponse
   * 
   * 
   * @param request  PanelbusMessage
   */  
  public PanelbusResponse(PanelbusMessage request)
  {
    this.request = request;
  }

  /**
   * readResponse
   *
   * @param isSuccessfulResponse  false on timeout or checksum error
   */
  public void readResponse( int msgType, 
                            int devType, 
                            int address, 
                            byte command, 
                            byte status, 
                            byte[] data, 
                            byte[] raw, 
                            boolean isSuccessfulResponse)
  {
    this.msgType = msgType;
    this.devType = devType;
    this.address = address;
    this.command = command;
    this.status = status;
    this.data = data;
    this.raw = raw;
    
    // A transport failure gets code 16, which lies outside the 0..15 range taken from the status
    // byte below, so the two kinds of error never share a code.
    if (!isSuccessfulResponse)
      errorCode = ERR_TIMEOUT_CHECKSUM;
    this.setSuccessfulResponse(isSuccessfulResponse);
  
    // The test is on bit 0x20 of the status. For example, status 0x23 gives 0x23 & 0x20 = 0x20, so
    // success is cleared and errorCode becomes 0x23 & 0x0f = 3. Sign extension of the byte does
    // not disturb this single-bit test.
    if (isSuccessfulResponse && (status & REQUEST_DENIED) > 0)
    {
      this.setSuccessfulResponse(false);
      errorCode = status & 0x0f;  //<- returns the panelbus error code
    }
    else if (isSuccessfulResponse)
    {
      // processData runs only for a frame that arrived intact and was not denied, so subclasses
      // see the success flag already set to true.
      this.processData(data);
    }
  }

  /**
   * processData
   *
   * @param data  response data
   */
  public abstract void processData(byte[] data);

  /**
   * toString
   *
   * @return  String
   */
  public String toString()
  {
    return toDebugString();
  }

  public int getMessageType()
  {
    return msgType;
  }

  public int getDeviceType()
  {
    return devType;
  }

  public int getAddress()
  {
    return address;
  }

  public byte getCommand()
  {
    return command;
  }

  public byte getStatus()
  {
    return status;
  }

  public byte[] getData()
  {
    return data;
  }

  public byte[] getRawData()
  {
    return raw;
  }

  public int getErrorCode() { return errorCode; }

  public PanelbusMessage getRequest()
  {
    return request;
  }

  /**
   * toDebugString
   *
   * @return  String
   */
  public String toDebugString()
  {
    // The header uses the simple class name, which is the text after the last dot of the qualified
    // name, e.g. PanelbusWriteDataResponse.
    String debugStr = "****** " + 
      this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1) +
      ":";
    debugStr += "\n  msgType = 0x" + Integer.toString(msgType, 16);
    debugStr += "\n  devType = 0x" + Integer.toString(devType, 16);
    debugStr += "\n  address = " + address;
    debugStr += "\n  command = 0x" + Integer.toString(command & 0x00ff, 16);
    debugStr += "\n  status  = 0x" + Integer.toString(status & 0x00ff, 16);
    debugStr += "\n  " + this.getAdditionalDebug();
    debugStr += "\n************";
    
    return debugStr;
  }

  /**
   * This is a hook for subclasses. The base version returns an empty string, so the dump then
   * contains a blank line.
   */
  public String getAdditionalDebug()
  {
    return "";
  }

  protected int msgType;
  protected int devType;
  protected int address;
  protected byte command;
  protected byte status;
  protected byte[] data;
  protected byte[] raw;
  protected PanelbusMessage request;
  /**
   * -1 means no error was recorded, and it stays -1 after a reply that arrives intact and is not
   * denied.
   */
  protected int errorCode = -1;

  public static final int ERR_TIMEOUT_CHECKSUM = 16;

  /**
   * These are bit masks within the status byte; readResponse tests only REQUEST_DENIED.
   */
  public static final int DEVICE_BOOT_LOADER = 0x80;
  public static final int DEVICE_CONFIGURED = 0x40;
  public static final int REQUEST_DENIED = 0x20;

  public static final int INPUT_OUTPUT_MSG = 2;
  public static final int DIGITAL_ANALOG_MSG = 1;

  /**
   * These error-code values all fit in the low four bits, which is the range readResponse extracts
   * from a denied status.
   */
  public static final int FIRMWARE_DOWNLOAD_NOT_ENABLED = 2;
  public static final int FIRMWARE_DOWNLOAD_ERROR = 3;
  public static final int FIRMWARE_DOWNLOAD_INCOMPLETE_PAGES = 4;
  public static final int FIRMWARE_DOWNLOAD_INCOMPLETE_BYTES = 5;
  public static final int CHECKSUM_ERROR = 6;
  public static final int ERROR_OUT_OF_BOX_MODE = 7;
  public static final int ERROR_OVERRIDE_MODE = 8;
}
