package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * This class is responsible for create request messages.
 * @see PanelbusMessage 
 */
public class PanelbusReadBackMemoryRequest
  extends PanelbusMessage
{
  /**
   * Constructor.
   * @param devType device type
   * @param add device address
   * @param data array of bytes of data
   */
  public PanelbusReadBackMemoryRequest(int devType, int add, byte[] data)
  {
    // The payload is the caller's bytes behind a fixed five-byte prefix.
    super(
      0, 
      devType,
      add,
      PanelbusMessageConst.READ_BACK_MEMORY,
      PanelbusMessageConst.DEFAULT_STATUS,
      makeMessage(data));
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
    PanelbusReceivedMessage respMsg  = (PanelbusReceivedMessage)resp;
    PanelbusReadBackMemoryResponse respMessage = new PanelbusReadBackMemoryResponse(this);

    respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), 
                             respMsg.getAddress(), respMsg.getCommand(), 
                             respMsg.getStatus(),  respMsg.getData(), 
                             respMsg.getRawData(), respMsg.getSuccessfulResponse() );
    return respMessage;
  }
  private static final byte[] makeMessage(byte[] data)
  {
    // The result is five bytes longer than the input: three data bytes give an eight-byte payload.
    // A null data argument throws NullPointerException.
    byte[] newData = new byte[data.length + 5];
    
    newData[0] = (byte)0x00;
    newData[1] = (byte)0x00;
    newData[2] = (byte)0xFF;
    newData[3] = (byte)0x00;
    newData[4] = (byte)0xFF;
    System.arraycopy(data, 0, newData, 5, data.length);
    
    return newData;
  }
}
