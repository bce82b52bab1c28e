/*
 * Builds a request whose one-byte payload selects the config-apply status read. It turns the
 * device's reply into a PanelbusReadConfigApplyStatusResponse tied back to this request.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadConfigApplyStatusRequest extends PanelbusMessage
{

    public PanelbusReadConfigApplyStatusRequest(int deviceType, int panelId)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, makeMessage());
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The cast requires the driver to deliver PanelbusReceivedMessage instances. Every header
        // field and the payload are passed unchanged to readResponse on the new response.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadConfigApplyStatusResponse respMessage = new PanelbusReadConfigApplyStatusResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }

    private static final byte[] makeMessage()
    {
        // The selector byte 36 makes up the whole payload.
        byte[] data = new byte[1];
        data[0] = 36;

        return data;
    }
}
