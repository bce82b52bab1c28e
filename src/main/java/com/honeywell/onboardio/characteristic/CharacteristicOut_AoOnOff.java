/*
 * Maps a boolean to a fixed hardware value of 20000 or 0 and back, with reverse swapping which
 * state is 0.
 */
package com.honeywell.onboardio.characteristic;

public class CharacteristicOut_AoOnOff
{

    public static float convert (boolean value, boolean reverse)
    {
        float hwValue = 0.f;

        if (!reverse) {
            hwValue = value ? 20000 : 0;
        } else {
            hwValue = value ? 0 : 20000;
        }

        return hwValue;

    }

    public static boolean convertFromHW (float hwValue, boolean reverse)
    {
        boolean value;
        if (!reverse) {
            // Any nonzero reading counts as on, so only exactly 0 maps to false here.
            value = (hwValue == 0.f) ? false : true;
        } else {
            value = (hwValue == 0.f) ? true : false;
        }
        return value;
    }
}
