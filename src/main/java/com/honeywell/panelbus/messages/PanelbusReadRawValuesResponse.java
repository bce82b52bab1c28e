/*
 * Decodes a raw-values reply into a PanelbusPointValueExtended per entry, stored in the inherited
 * values field. A first pass counts the entries so the array can be sized, and a second pass walks
 * the same layout to build them. Each entry is three header bytes (index, flags, then format and
 * length) followed by that many value bytes.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.structs.PanelbusPointValueExtended;
import com.honeywell.panelbus.util.PanelbusToolkit;

import java.util.Arrays;

import javax.baja.nre.util.ByteArrayUtil;

public class PanelbusReadRawValuesResponse extends PanelbusReadResponse
{

    public PanelbusReadRawValuesResponse(PanelbusReadRawValuesRequest request)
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
        
        PanelbusToolkit.trace("Data 0x" + ByteArrayUtil.toHexString(data, 0, data.length));   

        if (data.length > 0)
        {
            // Count the entries by walking each entry's 3 header bytes plus its own value length
            // field, matching how the loop below advances.
            int length = 0;
            // The condition p + 2 < length requires a full three-byte header before an entry is
            // counted. For example, an entry whose length field is 2 moves p from 0 to 5.
            for (int p = 0; p + 2 < data.length; p += 3 + (data[p + 2] & 0x1F))
            {
                length++;
            }
            PanelbusToolkit.trace("Found " + length + " Values in Response");
            
            values = new PanelbusPointValueExtended[length];

            int pointer = 0;
            for (int i = 0; i < values.length; i++)
            {
                // Tracing the bytes 03 81 42 AA BB gives index 3, override 1, sc true, oc false,
                // format 2, length 2 and value AA BB.
                int index = data[pointer] & 0x1F;
                pointer++;
                int override = data[pointer] & 3;
                boolean sc = ((data[pointer] & 0x80) > 0);
                boolean oc = ((data[pointer] & 0x40) > 0);
                pointer++;
                // The byte is masked to unsigned before shifting, so the format stays in 0..7.
                int valueFormat = (data[pointer] & 0xFF) >> 5;
                int lenght = (data[pointer] & 0x1F);
                pointer++;
                // If the length field runs past the end of the data, copyOfRange pads the value
                // with zero bytes.
                byte[] valueOctet = Arrays.copyOfRange(data, pointer, pointer + lenght);
       
                this.values[i] = new PanelbusPointValueExtended(index, override, sc, oc, valueFormat, valueOctet);
                PanelbusToolkit.trace("new PanelbusPointValueExtended: " + this.values[i].toString());
                pointer += lenght;
            }
        } 
        else
        {
            // An empty payload leaves values as the inherited empty array.
            PanelbusToolkit.error("there are no values in this response");
        }
    }
}
