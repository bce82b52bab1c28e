package com.honeywell.onboardio.characteristic;

import com.honeywell.onboardio.enums.BOnboardIOSensorFailEnum;

@SuppressWarnings("CanBeFinal")
public class Characteristic_NTC10K
{
    // Datenstruktur fuer Linearisierungstabelle
    private static class tNTC10K_LINEARIZATION
    {
        private int Raw;   //      ADC-Wert (auf 16 Bit skaliert)
        private int Slope; //      Steigung dieses Abschnitts
        private int Offset;//      Offset dieses Punktes

        //  Konstruktor
        public tNTC10K_LINEARIZATION(int raw, int slope, int offset)
        {
            Raw    = raw;
            Slope  = slope;
            Offset = offset;
        }
    }

    // **** Array mit den Linearisierungsinformationen ****
    static private tNTC10K_LINEARIZATION[] Ntc10KLin =
    {
        // Die Tabelle muss aufsteigend nach Raw sortiert sein (Binary Search).
        //                                       Raw    Slope  Offset
        new tNTC10K_LINEARIZATION              (  1732 ,  -93,  2651),
        new tNTC10K_LINEARIZATION              (  2290 ,  -80,  2548),
        new tNTC10K_LINEARIZATION              (  2625 ,  -69,  2448),
        new tNTC10K_LINEARIZATION              (  3034 ,  -59,  2345),
        new tNTC10K_LINEARIZATION              (  3551 ,  -50,  2233),
        new tNTC10K_LINEARIZATION              (  3990 ,  -43,  2133),
        new tNTC10K_LINEARIZATION              (  4451 ,  -38,  2053),
        new tNTC10K_LINEARIZATION              (  4903 ,  -34,  1982),
        new tNTC10K_LINEARIZATION              (  5321 ,  -30,  1903),
        new tNTC10K_LINEARIZATION              (  5900 ,  -28,  1863),
        new tNTC10K_LINEARIZATION              (  6592 ,  -25,  1791),
        new tNTC10K_LINEARIZATION              (  6985 ,  -23,  1739),
        new tNTC10K_LINEARIZATION              (  7796 ,  -21,  1685),
        new tNTC10K_LINEARIZATION              (  8650 ,  -18,  1588),
        new tNTC10K_LINEARIZATION              (  9698 ,  -17,  1554),
        new tNTC10K_LINEARIZATION              ( 10075 ,  -16,  1517),
        new tNTC10K_LINEARIZATION              ( 10950 ,  -15,  1477),
        new tNTC10K_LINEARIZATION              ( 11575 ,  -14,  1436),
        new tNTC10K_LINEARIZATION              ( 12843 ,  -13,  1391),
        new tNTC10K_LINEARIZATION              ( 13967 ,  -12,  1341),
        new tNTC10K_LINEARIZATION              ( 15291 ,  -10,  1221),
        new tNTC10K_LINEARIZATION              ( 17565 ,   -9,  1152),
        new tNTC10K_LINEARIZATION              ( 20177 ,   -8,  1072),
        new tNTC10K_LINEARIZATION              ( 22788 ,   -8,  1073),
        new tNTC10K_LINEARIZATION              ( 25399 ,   -7,   973),
        new tNTC10K_LINEARIZATION              ( 26928 ,   -7,   971),
        new tNTC10K_LINEARIZATION              ( 38157 ,   -7,   969),
        new tNTC10K_LINEARIZATION              ( 39757 ,   -7,   967),
        new tNTC10K_LINEARIZATION              ( 40757 ,   -7,   965),
        new tNTC10K_LINEARIZATION              ( 41300 ,   -8,  1129),
        new tNTC10K_LINEARIZATION              ( 44931 ,   -8,  1121),
        new tNTC10K_LINEARIZATION              ( 47544 ,   -9,  1302),
        new tNTC10K_LINEARIZATION              ( 49019 ,  -10,  1491),
        new tNTC10K_LINEARIZATION              ( 50218 ,  -11,  1682)
    };


    // **** Globale Variablen ****
    private static int Ntc10KMaxRaw      = 51754; 	//   Highest possible ADC value
    private static int Ntc10KSlopeFactor = 50;		//   Divisor applied to (adc value * Slope)
    private static int Ntc10KOffsetFactor= 5;		//   Factor that is used to multiply Offset before adding it to the return var

    // Die verwendete Linearisierungstabelle wird nur neu ermittelt, wenn der aktuelle Messwert
    // nicht mehr im Bereich des beim letzten Mal verwendeten Tabelleneintrags liegt.
    // Die Variable oldLinTblIdx_ntc10K haelt dazu die aktuelle Index-Nummer fest.
    private int oldLinTblIdx_ntc10K = 0;

    // Rohwertgrenzen fuer Kurzschluss- und Unterbrechungserkennung
    private static final int _rawValueNTC10K_SENSOR_SHORT = 10;
    private static final int _rawValueNTC10K_SENSOR_OPEN = 3601;

    // **** PUBLIC Functions ****
    // ---------------------------------------------------------------------------------------------------------------------------------
    // Linearize Temperature Value (Linearfit)
    // ---------------------------------------------------------------------------------------------------------------------------------
    public float convert(int adc_value)
    {
        // Shifts the input left by 4 so it matches the table's 16-bit Raw scale: 1000 becomes
        // 16000.
        adc_value = adc_value<<4;  // raw data of input ref table are 16-bit unsigned

        tNTC10K_LINEARIZATION lin;
            int newLinTblIdx = oldLinTblIdx_ntc10K;

            float returnvalue_float = 0;
            int numberOfLinTbl = Ntc10KLin.length;

            // The cached index can be the last entry, which has no upper neighbour for the range
            // check, so it is reset to 0 to keep the index within bounds.
            if (newLinTblIdx > numberOfLinTbl-2) newLinTblIdx=0;


            // Pruefe ob aktueller Wert im Bereich der vorherigen Linearisierungstabelle liegt. Wenn nicht: neu ermittlen.
            lin = Ntc10KLin[newLinTblIdx];
            // Reuses the segment from the previous call when the value still lies in [Raw, next
            // Raw). This makes the result depend on per-instance state, so one instance should
            // serve one input.
            if (((adc_value>=lin.Raw) && (adc_value < Ntc10KLin[newLinTblIdx+1].Raw))) {
                // Wenn beim vorherigen Aufruf der neue Wert noch der gleiche Bereich liegt, dann muss nicht jedesmal eine neue Linearisierungstabelle ermittelt werden

            } else {
                // Wenn er nicht im Bereich liegt, muss eine neue Linearisierungstabelle ermittelt werden

                lin = Ntc10KLin[0];
                // Bereich von 0 bis erstem Wert
                if (adc_value <= lin.Raw) {
                    newLinTblIdx = 0;
                    // Values at or below the first Raw are pinned to that Raw, so the output
                    // levels off instead of extrapolating.
                    adc_value	= lin.Raw;
                } else if (adc_value >= this.Ntc10KMaxRaw) {
                    newLinTblIdx = numberOfLinTbl - 1;
                    // Values at or above Ntc10KMaxRaw use the last segment with the input pinned
                    // to 51754.
                    adc_value	= Ntc10KMaxRaw;
                } else { // Neue Linearisierungstabelle ermitteln
                    // Ermittlung der Linearistabelle aus der Gesamttabelle mittels Binary Search

                    // Letzten Eintrag gesondert pruefen
					lin = Ntc10KLin[numberOfLinTbl - 1];
					// Values at or above the last Raw skip the search and use the last segment,
					// because the search below reads entry index+1.
					if (adc_value < lin.Raw)
                    {
                        int High, Low;
                        Low=0;
                        High=numberOfLinTbl - 1;


                        // Binary Search durchfuehren
                        do {
                            // Low + (High-Low)/2 keeps the midpoint below High, so index+1 stays
                            // inside the table.
                            newLinTblIdx = Low+((High-Low)/ 2);
                            lin = Ntc10KLin[newLinTblIdx];
                            if (adc_value < lin.Raw)
                            {
                                High = newLinTblIdx;
                            } else if (adc_value > Ntc10KLin[newLinTblIdx+1].Raw) {
                                Low = newLinTblIdx;
                            } else  {
                                break;	// match
                            }
                        } while ((newLinTblIdx>0) && (newLinTblIdx < (numberOfLinTbl - 1)));

                    } else
                        newLinTblIdx = numberOfLinTbl-1;


                }
            }


            // The cache is stored before the formula runs, so the next call starts from this
            // segment.
            oldLinTblIdx_ntc10K = newLinTblIdx;
            lin = Ntc10KLin[newLinTblIdx];

            // The temperature is (adc*Slope/50 + Offset*5)/100. For example, 16000 on the segment
            // at 15291 gives (16000*-10/50 + 1221*5)/100 = 57.85.
            returnvalue_float = (float)(adc_value * lin.Slope) / Ntc10KSlopeFactor;
            returnvalue_float += ((float)lin.Offset ) * Ntc10KOffsetFactor;


            returnvalue_float /= 100;

            // Begrenzen auf -30.0...100.0 C

            if (returnvalue_float < -30.f) {
                returnvalue_float = -30.f;
            } else if (returnvalue_float > 100.f)  {
                returnvalue_float = 100.f;
            }

            return returnvalue_float;

    }


    /**
     * The thresholds apply to the unshifted input: below 10 gives shortCircuit, above 3601 gives
     * openCircuit, and anything else gives null.
     */
    public static BOnboardIOSensorFailEnum checkSensorFail (int rawValue)
     {
         if (rawValue < _rawValueNTC10K_SENSOR_SHORT) {
             return BOnboardIOSensorFailEnum.shortCircuit;
         } else if (rawValue > _rawValueNTC10K_SENSOR_OPEN)   {
             return BOnboardIOSensorFailEnum.openCircuit;
         } else {
             return null;
         }
     }

}
