/*
 * Builds a request that carries a caller-supplied config block behind a selector byte and a length
 * byte. It turns the reply into a PanelbusReadConfigVersionResponse bound to this request.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadConfigVersionRequest extends PanelbusMessage
{

    public PanelbusReadConfigVersionRequest(int deviceType, int panelId, byte[] config)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, makeMessage(config));
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The reply must be a PanelbusReceivedMessage; its header fields and data go straight into
        // readResponse.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadConfigVersionResponse respMessage = new PanelbusReadConfigVersionResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }

    private static final byte[] makeMessage(byte[] config)
    {
        // The layout is selector 33, then the config length, then the config bytes, so a 16-byte
        // config gives an 18-byte payload. The length is cast to one byte, so a config of 256
        // bytes or more wraps it.
        byte[] data = new byte[config.length + 2];
        data[0] = 33;
        data[1] = (byte) config.length;
        System.arraycopy(config, 0, data, 2, config.length);
        return data;
    }
}
