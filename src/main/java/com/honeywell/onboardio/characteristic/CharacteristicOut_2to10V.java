/*
 * Follows the same scheme as the 0to10V output but with a floor of 4000. Forward, convert maps
 * 0..112.5 onto 4000..22000 with slope 160; reversed, it maps 0..100 onto 20000..4000.
 * convertFromHW clamps the hardware value to the same bounds first, so a value below 4000 reads
 * back as 0 forward and as 100 reversed.
 */
package com.honeywell.onboardio.characteristic;

public class CharacteristicOut_2to10V
{ 

    public static float convert (float value, boolean reverse)
    {
        float hwValue = 0.f;

        if (!reverse) {
            if (value < 0) value = 0;
            else if (value > 112.5f)  value = 112.5f;
            // For example 50 gives 4000 + 8000 = 12000, and 112.5 gives 22000.
            hwValue = 4000 + 160 * value;
            if (hwValue < 4000) hwValue=4000;
            else if (hwValue>22000) hwValue=22000;
        } else {
            if (value < 0) value = 0;
            else if (value > 100.f)  value = 100.f;
            hwValue = -160 * value + 20000;
            if (hwValue < 4000) hwValue=4000;
            else if (hwValue>20000) hwValue=20000;
        }
        return hwValue;
    }

    public static float convertFromHW (float hwValue, boolean reverse)
    {
        float value=0;

        if (!reverse) {
            if (hwValue < 4000) hwValue = 4000;
            else if (hwValue > 22000) hwValue = 22000;
            value = (hwValue-4000) / 160;
            if (value < 0.f) value = 0;
            else if (value > 112.5f) value = 112.5f;
        } else {
            if (hwValue < 4000) hwValue = 4000;
            else if (hwValue > 20000) hwValue = 20000;
            value = (hwValue - 20000) / -160;
            if (value < 0.f) value = 0;
            else if (value > 100.f) value = 100.f;
        }

        return value ;
    }

}
