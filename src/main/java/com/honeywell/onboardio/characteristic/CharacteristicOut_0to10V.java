/*
 * Maps a percentage to a hardware output value and back for a linear output, with an optional
 * reversed direction. Forward, convert scales 0..110 by 200 onto 0..22000; reversed, it maps
 * 0..100 onto 20000..0. convertFromHW undoes each mapping within the same clamped ranges, so the
 * two static methods round-trip.
 */
package com.honeywell.onboardio.characteristic;

public class CharacteristicOut_0to10V
{

    public static float convert (float value, boolean reverse)
    {
        float hwValue= 0;

        if (!reverse) {
            if (value < 0) value = 0;
            else if (value > 110.f)  value = 110.f;
            hwValue = 200 * value;
            if (hwValue < 0) hwValue=0;
            else if (hwValue>22000) hwValue=22000;
        } else {
            if (value < 0) value = 0;
            else if (value > 100.f)  value = 100.f;
            // Reversed: 0 gives 20000, 25 gives 15000 and 100 gives 0.
            hwValue =  -200 * value + 20000;
            if (hwValue < 0) hwValue=0;
            else if (hwValue>20000) hwValue=20000;
        }
        return hwValue;
    }

    public static float convertFromHW (float hwValue, boolean reverse)
    {
        float value= 0.f;

        if (!reverse) {
            if (hwValue < 0) hwValue = 0;
            else if (hwValue > 22000) hwValue = 22000;
            value = hwValue / 200;
            if (value < 0.f) value = 0;
            else if (value > 110.f) value = 110.f;
        } else {
            if (hwValue < 0) hwValue = 0;
            else if (hwValue > 20000) hwValue = 20000;
            // Inverse of the reversed mapping, for example 15000 gives 25.
            value = (hwValue - 20000) / -200;
            if (value < 0.f) value = 0;
            else if (value > 100.f) value = 100.f;
        }

        return value ;
    }

}
