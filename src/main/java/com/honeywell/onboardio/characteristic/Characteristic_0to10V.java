package com.honeywell.onboardio.characteristic;

/**
 * Converts a raw reading of the 0 to 10 V input into a percentage.
 */
public class Characteristic_0to10V
{ 
    private static final int _rawValueFor10V = 4088; 


  
    /**
     * Inputs above 4088 are clamped first, so 4088 maps to 100% and 0 maps to 0%. For example,
     * 2044 gives 50%. There is no sensor-fail check for this range, since 0 V is a valid reading.
     */
    public static float convert (int rawValue)
    {
        // Clamping first keeps the factor's result at no more than 100. For example, 5000 gives
        // the same as 4088.
        if (rawValue>_rawValueFor10V) {
          rawValue=_rawValueFor10V; // Auf den 10V-Rohwert begrenzen
        }

        // Rohwert linear auf 0..100% abbilden
        float fpercent = (float)(0.024461840*rawValue);

        // A negative raw value would give a negative percentage, so it is raised to 0.
        if (fpercent < 0.f) fpercent = 0;
        else if (fpercent > 100.f) fpercent = 100.f;

        return fpercent;
    }


}
