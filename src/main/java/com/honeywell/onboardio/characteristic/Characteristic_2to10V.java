/*
 * Turns a raw input reading into 0..100 percent with a linear fit. checkSensorFail flags readings
 * below a threshold as a short circuit.
 */
package com.honeywell.onboardio.characteristic;

import com.honeywell.onboardio.enums.BOnboardIOSensorFailEnum;

public class Characteristic_2to10V
{ 
    private static final int _rawValueFor1500mV = 613;


    private static final int _rawValueFor10V = 4088; 


  
    public static float convert (int rawValue)
    {
        if (rawValue>4088) {
          rawValue=4088; // Auf den 10V-Rohwert begrenzen
        }

        // Rohwert linear auf 0..100% abbilden
        float fpercent = (float)((0.030581039*rawValue) -25.01529052);

        // Raw 818 gives about 0 and 4088 gives about 100; lower readings would go negative and are
        // clamped to 0.
        if (fpercent < 0.f) fpercent = 0;
        else if (fpercent > 100.f) fpercent = 100.f;

        return fpercent;
    }




    public static BOnboardIOSensorFailEnum checkSensorFail (int rawValue)
     {
         if (rawValue < _rawValueFor1500mV) {
             return BOnboardIOSensorFailEnum.shortCircuit;
         } else {
             // null signals that no fault was detected.
             return null;
         }
     }


}
