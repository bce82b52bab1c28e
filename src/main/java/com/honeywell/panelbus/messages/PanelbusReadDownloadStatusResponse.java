/*
 * Decodes a download-status reply into three status bytes: flashed pages, flash errors and a
 * download error.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadDownloadStatusResponse extends PanelbusResponse
{

    public PanelbusReadDownloadStatusResponse(PanelbusReadDownloadStatusRequest request)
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

        // Requires the echoed selector 4 plus three more bytes; otherwise all three fields keep
        // their default of 0. The getters return raw signed bytes, so a page count of 200 reads as
        // -56.
        if (data.length >= 4 && data[0] == 4)
        {
            flashedPages = data[1];
            flashErrors = data[2];
            downloadErr = data[3];
        }
        
    }

    public byte getFlashedPages()
    {
        return flashedPages;
    }

    public byte getFlashErrors()
    {
        return flashErrors;
    }

    public byte getDownloadErr()
    {
        return downloadErr;
    }

    private byte flashedPages;
    private byte flashErrors;
    private byte downloadErr;
}
