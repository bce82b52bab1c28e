/*
 * Builds a lost-communication config request, either with selector 35 alone or with up to four
 * caller bytes after it. It turns the reply into a PanelbusReadLostCommConfigResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadLostCommConfigRequest extends PanelbusMessage
{

    public PanelbusReadLostCommConfigRequest(int deviceType, int panelId, byte[] config)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, makeMessage(config));
    }
    
    /**
     * Sends only selector 35.
     */
    public PanelbusReadLostCommConfigRequest(int deviceType, int panelId)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, new byte[] {35});
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The reply must be a PanelbusReceivedMessage; its fields are handed to readResponse
        // unchanged.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadLostCommConfigResponse respMessage = new PanelbusReadLostCommConfigResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }

    private static final byte[] makeMessage(byte[] config)
    {
        // The payload is always five bytes: selector 35, then the config copied from index 1. A
        // config shorter than four bytes leaves the rest zero, and one longer than four makes
        // arraycopy throw IndexOutOfBoundsException.
        byte[] data = new byte[5];
        data[0] = 35;

        System.arraycopy(config, 0, data, 1, config.length);
        return data;
    }
}
