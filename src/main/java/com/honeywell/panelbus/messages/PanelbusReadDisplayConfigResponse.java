/*
 * Extracts the language byte from a display-config reply, keeping 0 when the reply fails or does
 * not match.
 */
package com.honeywell.panelbus.messages;

public class PanelbusReadDisplayConfigResponse extends PanelbusResponse
{

    public PanelbusReadDisplayConfigResponse(PanelbusReadDisplayConfigRequest request)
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

        // The first byte must echo selector 34 and a language byte must follow; otherwise language
        // stays 0. The byte is sign-extended into the int, so 0x80 reads as -128.
        if (data.length >= 2 && data[0] == 34)
        {
            language = data[1];
        }
    }

    public int getLanguage()
    {
        return language;
    }

    private int language = 0;
}
