/*
 * Holds the reply to a signature request; processData decodes nothing and only returns early when
 * the response failed.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadSignatureResponse extends PanelbusResponse
{

    public PanelbusReadSignatureResponse(PanelbusReadSignatureRequest request)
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
