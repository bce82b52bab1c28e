/*
 * Wraps a config-version reply and exposes it as a BUuid built from the inherited data array.
 */
package com.honeywell.panelbus.messages;

import javax.baja.util.BUuid;

public class PanelbusReadConfigVersionResponse extends PanelbusResponse
{

    public PanelbusReadConfigVersionResponse(PanelbusReadConfigVersionRequest request)
    {
        super(request);
    }

    @Override
    public void processData(byte[] data)
    {
        // Nothing is parsed here; getConfigVersion reads the inherited data when it is called.
        if (!getSuccessfulResponse())
        {
            return;
        }
    }

    public BUuid getConfigVersion()
    {
        return BUuid.make(data);
    }
}
