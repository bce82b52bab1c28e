/*
 * Decodes a point-value reply into PanelbusPointValue entries kept in values, which callers read
 * through getValues. processData moves a cursor over the payload and, for each entry, picks the
 * standard decoder for fixed four-byte entries or the custom decoder for variable-length ones.
 * Each decoder returns the cursor just past what it consumed. The array stays empty when the reply
 * fails or has no data.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.structs.PanelbusPointValueExtended;

import java.util.ArrayList;
import java.util.Arrays;

public class PanelbusReadResponse extends PanelbusResponse
{

    public PanelbusReadResponse(PanelbusReadRequest request)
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

        if (data.length > 0)
        {
            ArrayList<PanelbusPointValue> pointValues = new ArrayList<PanelbusPointValue>();

            int pointer = 0;
            while (pointer < data.length && pointer != (data.length - 1)) // the last byte is not decoded
            {
                // A first byte with its top three bits all set marks a custom entry, so standard
                // entries only use formats 0 to 6.
                if ((Byte.toUnsignedInt(data[pointer]) & 0xE0) == 0xE0)
                {
                    pointer = decodeCustomSensorValuesFromData(data, pointValues, pointer);
                }
                else
                {
                    pointer = decodeStandardSensorValuesFromData(data, pointValues, pointer);
                }
            }

            this.values = pointValues.toArray(new PanelbusPointValue[0]);
        } 
    }

    /**
     * Consumes exactly four bytes from pointer: index and format, flags, then a big-endian 16-bit
     * value. For example, 25 02 01 2C gives index 5, format 1, override 2 and value 300.
     */
    private int decodeStandardSensorValuesFromData(byte[] data, ArrayList<PanelbusPointValue> pointValues, int pointer)
    {
        int index = data[pointer] & 0x1F;
        // The mask 7 removes the sign extension left by shifting a signed byte.
        int format = (data[pointer] >> 5) & 7;
        
        pointer++;
        int override = data[pointer] & 3;
        boolean sc = ((data[pointer] & 0x80) > 0);
        boolean oc = ((data[pointer] & 0x40) > 0);

        pointer++;
        int value = (data[pointer] & 0xFF) << 8;
        pointer++;
        value |= (data[pointer] & 0xFF);

        pointer++;

        pointValues.add(new PanelbusPointValue(index, format, override, sc, oc, value));

        return pointer;
    }

    /**
     * Consumes three header bytes plus the value length taken from the low five bits of the third
     * byte. For example, E1 40 61 7F gives index 1, oc true, format 3 and one value byte, 7F.
     */
    private int decodeCustomSensorValuesFromData(byte[] data, ArrayList<PanelbusPointValue> pointValues, int pointer)
    {
        int index = data[pointer] & 0x1F;

        pointer++;
        int override = data[pointer] & 3;
        boolean sc = ((data[pointer] & 0x80) > 0);
        boolean oc = ((data[pointer] & 0x40) > 0);

        pointer++;
        // The mask 7 removes sign extension, so the value format lies in the range 0-7.
        int valueFormat = (data[pointer] >> 5) & 7;
        int lenght = (data[pointer] & 0x1F);
        pointer++;
        // A length that runs past the end of the data makes copyOfRange pad with zero bytes.
        byte[] valueOctet = Arrays.copyOfRange(data, pointer, pointer + lenght);

        pointValues.add(new PanelbusPointValueExtended(index, override, sc, oc, valueFormat, valueOctet));

        pointer += lenght;

        return pointer;
    }

    public PanelbusPointValue[] getValues()
    {
        return values;
    }

    /**
     * Starts as an empty array, so getValues returns an empty array rather than null for a failed
     * or empty reply.
     */
    protected PanelbusPointValue[] values = new PanelbusPointValue[0];
}
