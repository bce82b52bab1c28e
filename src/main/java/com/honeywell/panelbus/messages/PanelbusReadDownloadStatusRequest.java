/*
 * Builds a download-status request whose whole payload is selector byte 4, and turns the reply
 * into a PanelbusReadDownloadStatusResponse bound to this request.
 */
package com.honeywell.panelbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadDownloadStatusRequest extends PanelbusMessage
{

    public PanelbusReadDownloadStatusRequest(int deviceType, int panelId)
    {
        super(0, deviceType, panelId, (byte) 64, (byte) 0, new byte[] {4});
    }

    @Override
    public Message toResponse(ReceivedMessage resp) 
    {     
        // The cast requires a PanelbusReceivedMessage; all of its header fields and data go to
        // readResponse.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadDownloadStatusResponse respMessage = new PanelbusReadDownloadStatusResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }
}
