/*
 * Builds a signature request that carries a caller config block behind selector 32 and a length
 * byte, sent with command byte -128 (0x80). It turns the reply into a
 * PanelbusReadSignatureResponse.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadSignatureRequest extends PanelbusMessage
{

    public PanelbusReadSignatureRequest(int deviceType, int panelId, byte[] config)
    {
        super(0, deviceType, panelId, (byte) -128, (byte) 0, makeMessage(config));
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The reply is cast to PanelbusReceivedMessage and its fields are copied into the new
        // response.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadSignatureResponse respMessage = new PanelbusReadSignatureResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }

    private static final byte[] makeMessage(byte[] config)
    {
        // The layout matches the config-version request except for selector 32, and the one-byte
        // length wraps for configs of 256 bytes or more.
        byte[] data = new byte[config.length + 2];
        data[0] = 32;
        data[1] = (byte) config.length;
        System.arraycopy(config, 0, data, 2, config.length);
        return data;
    }
}
