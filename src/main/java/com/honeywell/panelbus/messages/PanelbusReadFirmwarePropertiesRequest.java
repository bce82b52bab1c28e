/*
 * Builds a firmware-properties request whose only payload byte is selector 18, and turns the reply
 * into a PanelbusReadFirmwarePropertiesResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadFirmwarePropertiesRequest extends PanelbusMessage
{

    public PanelbusReadFirmwarePropertiesRequest(int deviceType, int panelId)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, new byte[] {18});
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The reply is cast to PanelbusReceivedMessage and its fields are forwarded to
        // readResponse.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadFirmwarePropertiesResponse respMessage = new PanelbusReadFirmwarePropertiesResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }
}
