/*
 * Decodes a firmware-properties reply into four version bytes, a page count and a 16-bit checksum,
 * each exposed through a getter.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadFirmwarePropertiesResponse extends PanelbusResponse
{

   
    public PanelbusReadFirmwarePropertiesResponse(PanelbusReadFirmwarePropertiesRequest request)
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

        // Needs the echoed selector 18 and seven more bytes; on a short or mismatched reply every
        // field stays 0.
        if (data.length >= 8 && data[0] == 18)
        {
            fwVersHi = data[1];
            fwVersMe = data[2];
            fwVersLo = data[3];
            fwVersEx = data[4];
            pages = data[5];
            // The checksum is read as a big-endian unsigned 16-bit value, so bytes 0x12 and 0x34
            // give 0x1234 = 4660. The masks stop sign extension, so 0xFF 0xFF gives 65535, not -1.
            chkSum = ((data[6] << 8) & 0xFF00) | ((data[7]) & 0xFF);
        }
        
    }

    public byte getFwVersHi()
    {
        return fwVersHi;
    }

    public byte getFwVersMe()
    {
        return fwVersMe;
    }

    public byte getFwVersLo()
    {
        return fwVersLo;
    }

    public byte getFwVersEx()
    {
        return fwVersEx;
    }

    public byte getPages()
    {
        return pages;
    }

    public int getChkSum()
    {
        return chkSum;
    }

    private byte fwVersHi;
    private byte fwVersMe;
    private byte fwVersLo;
    private byte fwVersEx;
    private byte pages;
    private int chkSum;
}
