/*
 * Holds the reply to a data-block read; processData returns early on an unsuccessful response and
 * decodes nothing.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadDataResponse extends PanelbusResponse
{

    public PanelbusReadDataResponse(PanelbusReadDataRequest request)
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
    }
}
