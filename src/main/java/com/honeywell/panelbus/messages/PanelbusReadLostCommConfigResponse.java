/*
 * Decodes a lost-communication config reply into two unsigned 16-bit values: the communication
 * timeout and the minimum time in the safety position.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadLostCommConfigResponse extends PanelbusResponse
{

    public PanelbusReadLostCommConfigResponse(PanelbusReadLostCommConfigRequest request)
    {
        super(request);
    }

    @Override
    public void processData(byte[] data)
    {
        if (!getSuccessfulResponse())
        {
            return;
        }

        // Needs the echoed selector 35 and four more bytes; otherwise both values stay 0.
        if (data.length >= 5 && data[0] == 35)
        {
            // Both values are big-endian, so bytes 0x01 0x2C give 300.
            controllerCommunicationTiemout = (((data[1] & 0xFF) << 8) | (data[2] & 0xFF));
            minTimeInSafetyPosition = (((data[3] & 0xFF) << 8) | (data[4] & 0xFF));
        }
    }

    public int getControllerCommunicationTiemout()
    {
        return controllerCommunicationTiemout;
    }

    public int getMinTimeInSafetyPosition()
    {
        return minTimeInSafetyPosition;
    }

    private int controllerCommunicationTiemout = 0;
    private int minTimeInSafetyPosition = 0;
}
