/*
 * Builds a request to read a block of panel data, given as data type, panel function, start offset
 * and length, and turns the reply into a PanelbusReadDataResponse. Unlike the selector-based
 * requests in this package, it uses command byte 66 and a fixed five-byte payload.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadDataRequest extends PanelbusMessage
{

    public PanelbusReadDataRequest(int deviceType, int panelId, int dataType, int panelFunction, int offset, byte dataLength)
    {
        super(0, deviceType, panelId, (byte) 66, (byte) 0, makeMessage(dataType, panelFunction, offset, dataLength));
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The reply is cast to PanelbusReceivedMessage and its fields are copied into the new
        // response.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadDataResponse respMessage = new PanelbusReadDataResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }

    // offset is sent big-endian in two bytes
    private static final byte[] makeMessage(int dataType, int panelFunction, int offset, byte dataLength)
    {
        byte[] data = new byte[5];
        // dataType and panelFunction keep only their low 8 bits, and offset keeps its low 16. An
        // offset of 258 becomes 0x01 0x02, and 65536 becomes 0x00 0x00.
        data[0] = (byte) dataType;
        data[1] = (byte) panelFunction;
        data[2] = (byte) (offset >>> 8);
        data[3] = (byte) (offset);
        data[4] = dataLength;
        return data;
    }
}
