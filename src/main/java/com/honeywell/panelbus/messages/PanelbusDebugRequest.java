package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * This class is responsible for create request messages.
 * @see PanelbusMessage 
 */
public class PanelbusDebugRequest
    extends PanelbusMessage
{

/**
 * Constructor.
 * @param msgType message type
 * @param devType device type
 * @param address device address
 * @param rawData A raw data byte array
 */
public PanelbusDebugRequest(int msgType, int devType, int address, byte[] rawData)
{
  // rawData must hold at least two bytes: byte 0 becomes the command and byte 1 the status, so a
  // shorter array throws ArrayIndexOutOfBoundsException.
  super(msgType, devType, address, rawData[0], rawData[1], buildData(rawData));
}
  
private static byte[] buildData(byte[] rawData)
{
  // Everything after the command and status bytes is the payload; a two-byte rawData yields an
  // empty payload rather than a null.
  if (rawData.length > 2)
  {
    byte[] data = new byte[rawData.length - 2];
    System.arraycopy(rawData, 2, data, 0, data.length);
    return data;
  }
  else
    return new byte[0];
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
  // The cast assumes the driver only hands this request a PanelbusReceivedMessage; any other type
  // throws ClassCastException.
  PanelbusReceivedMessage  respMsg  = (PanelbusReceivedMessage )resp;
  PanelbusDebugResponse respMessage = new PanelbusDebugResponse(this);

  respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), 
                           respMsg.getAddress(),    respMsg.getCommand(), 
                           respMsg.getStatus(),     respMsg.getData(), 
                           respMsg.getRawData(),    respMsg.getSuccessfulResponse() );
  return respMessage;
}

}
