/*
 * Reads raw point values of one point type by reusing PanelbusReadRequest with the raw flag set.
 * It turns the reply into a PanelbusReadRawValuesResponse so the variable-length raw entries are
 * decoded.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class PanelbusReadRawValuesRequest extends PanelbusReadRequest
{

    public PanelbusReadRawValuesRequest(int deviceType, int panelId, BPanelbusPointType pointType)
    {
        // Passing raw as true selects command 83 in the parent, and the cov flag has no effect
        // once raw is set.
        super(deviceType, panelId, pointType, false, true);
    }

     @Override
     public Message toResponse(ReceivedMessage resp)
     {
         PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
         PanelbusReadRawValuesResponse respMessage = new PanelbusReadRawValuesResponse(this);
         respMessage.readResponse(respMsg.getMessageType(), respMsg.getDeviceType(), respMsg.getAddress(), respMsg.getCommand(), respMsg.getStatus(),
                                  respMsg.getData(), respMsg.getRawData(), respMsg.getSuccessfulResponse());
         return respMessage;
     }
     



}
