/*
 * Builds a display-config request, either with a language byte or with the selector alone, and
 * turns the reply into a PanelbusReadDisplayConfigResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadDisplayConfigRequest extends PanelbusMessage
{

    /**
     * The payload is selector 34 followed by the language byte.
     */
    public PanelbusReadDisplayConfigRequest(int deviceType, int panelId, byte language)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, makeMessage(language));
    }
    
    /**
     * Sends only selector 34, with no language byte.
     */
    public PanelbusReadDisplayConfigRequest(int deviceType, int panelId)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, new byte[] {34});
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The reply must be a PanelbusReceivedMessage; its fields are passed unchanged to
        // readResponse.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadDisplayConfigResponse respMessage = new PanelbusReadDisplayConfigResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }

    private static final byte[] makeMessage(byte language)
    {
        byte[] data = new byte[2];
        data[0] = 34;
        data[1] = language;

        return data;
    }
}
