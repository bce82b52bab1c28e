/*
 * Builds a point-value read for one point type with an empty payload, choosing the command byte
 * from the cov and raw flags. The status byte comes from makeStatus applied to the point type, and
 * the reply becomes a PanelbusReadResponse.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadRequest extends PanelbusMessage
{

    public PanelbusReadRequest(int deviceType, int panelId, BPanelbusPointType pointType, boolean cov)
    {
        // Uses command 82 when cov is set, otherwise 81.
        super(0, deviceType, panelId, cov ? (byte) 82 : (byte) 81,
              makeStatus(pointType), new byte[0]);
    }

    public PanelbusReadRequest(int deviceType, int panelId, BPanelbusPointType pointType, boolean cov, boolean raw)
    {

        // raw takes priority and gives 83 whenever it is true, whatever cov is.
        super(0, deviceType, panelId,
              raw ? (byte) 83 : (cov ? (byte) 82 : (byte) 81),
              makeStatus(pointType), new byte[0]);
    }

    @Override
    public Message toResponse(ReceivedMessage resp)
    {
        // The reply must be a PanelbusReceivedMessage; its fields are passed on to readResponse.
        PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage) resp;
        PanelbusReadResponse respMessage = new PanelbusReadResponse(this);
        respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                 respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
        return respMessage;
    }
}
