/*
 * Reduces a config-apply status reply to one byte and reports success only when that byte has all
 * bits set.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadConfigApplyStatusResponse extends PanelbusResponse
{

    public PanelbusReadConfigApplyStatusResponse(PanelbusReadConfigApplyStatusRequest request)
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

        // ANDing the two status bytes gives 0xFF only when both are 0xFF; for example, 0xFF and
        // 0xFE give 0xFE. The data must hold at least three bytes.
        statusBits = (byte) (data[1] & data[2]);
    }

    public boolean successFullyApplied()
    {
        return statusBits == (byte) 0xFF;
    }

    private byte statusBits = 0;
}
