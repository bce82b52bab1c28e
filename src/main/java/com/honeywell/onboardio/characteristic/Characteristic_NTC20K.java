package com.honeywell.onboardio.characteristic;

import com.honeywell.onboardio.enums.BOnboardIOSensorFailEnum;

public class Characteristic_NTC20K
{

    // Datenstruktur fuer Linearisierungstabelle
    private static class tLINEARIZATION
    {
        private int Raw;   //      ADC-Wert (auf 16 Bit skaliert)
        private int Slope; //      Steigung dieses Abschnitts
        private int Offset;//      Offset dieses Punktes

        //  Konstruktor
        public tLINEARIZATION(int raw, int slope, int offset)
        {
            Raw    = raw;
            Slope  = slope;
            Offset = offset;
        }
    }

    // **** Array mit den Linearisierungsinformationen ****
    static private tLINEARIZATION[] Ntc20KLin =
    {
        // Die Tabelle muss aufsteigend nach Raw sortiert sein (Binary Search).
        //                                 Raw    Slope  Offset
        new tLINEARIZATION              ( 704 , -668,  3627 ),
        new tLINEARIZATION              (1068 , -439,  3301 ),
        new tLINEARIZATION              (1466 , -308,  3045 ),
        new tLINEARIZATION              (1989 , -217,  2804 ),
        new tLINEARIZATION              (2730 , -161,  2600 ),
        new tLINEARIZATION              (3438 , -126,  2440 ),
        new tLINEARIZATION              (4264 ,  -99,  2287 ),
        new tLINEARIZATION              (5378 ,  -78,  2137 ),
        new tLINEARIZATION              (6726 ,  -62,  1994 ),
        new tLINEARIZATION              (8422 ,  -50,  1860 ),
        new tLINEARIZATION              (10396,  -41,  1736 ),
        new tLINEARIZATION              (12845,  -34,  1617 ),
        new tLINEARIZATION              (15912,  -29,  1512 ),
        new tLINEARIZATION              (19190,  -25,  1411 ),
        new tLINEARIZATION              (24503,  -23,  1347 ),
        new tLINEARIZATION              (27561,  -22,  1312 ),
        new tLINEARIZATION              (39969,  -25,  1473 ),
        new tLINEARIZATION              (44741,  -30,  1773 ),
        new tLINEARIZATION              (48871,  -38,  2296 ),
        new tLINEARIZATION              (51495,  -49,  3053 ),
        new tLINEARIZATION              (53419,  -68,  4408 ),
        new tLINEARIZATION              (55272, -105,  7137 ),
        new tLINEARIZATION              (56492, -185, 13165 )
    };



    // **** Globale Variablen ****
    private static int Ntc20KMaxRaw      = 57424;		//   Highest possible ADC value
    private static int Ntc20KSlopeFactor = 150;		//   Divisor applied to (adc value * Slope)
    private static int Ntc20KOffsetFactor= 5;		//   Factor that is used to multiply Offset before adding it to the return var

    // Die verwendete Linearisierungstabelle wird nur neu ermittelt, wenn der aktuelle Messwert
    // nicht mehr im Bereich des beim letzten Mal verwendeten Tabelleneintrags liegt.
    // Die Variable oldLinTblIdx haelt dazu die aktuelle IndexNummer fest.
    private int oldLinTblIdx = 0;

    // Rohwertgrenzen fuer Kurzschluss- und Unterbrechungserkennung
    private static final int _rawValueNTC20K_SENSOR_SHORT = 22;
    private static final int _rawValueNTC20K_SENSOR_OPEN = 3601;

    // **** PUBLIC Functions ****
    
    // ---------------------------------------------------------------------------------------------------------------------------------
    // Linearize Temperature Value (Linearfit)
    // ---------------------------------------------------------------------------------------------------------------------------------
    public float convert(int adc_value)
    {
          // Shifts the input left by 4 so it matches the table's 16-bit Raw scale: 1000 becomes
          // 16000.
          adc_value = adc_value<<4;  // raw data of input ref table are 16-bit unsigned

          tLINEARIZATION lin;
          int newLinTblIdx = oldLinTblIdx;

          float returnvalue_float = 0;
          int numberOfLinTbl = Ntc20KLin.length;

          // The last index has no next entry for the range check, so the cached index is reset to
          // 0.
          if (newLinTblIdx > numberOfLinTbl - 2) newLinTblIdx = 0;

          // Pruefe ob aktueller Wert im Bereich der vorherigen Linearisierungstabelle liegt. Wenn nicht: neu ermittlen.
          lin = Ntc20KLin[newLinTblIdx];
          // Reuses the segment from the previous call when the value still lies in [Raw, next
          // Raw). This depends on per-instance state, so one instance should serve one input.
          if (((adc_value>=lin.Raw) && (adc_value < Ntc20KLin[newLinTblIdx+1].Raw))) {
              // Wenn beim vorherigen Aufruf der neue Wert noch der gleiche Bereich liegt, dann muss nicht jedesmal eine neue Linearisierungstabelle ermittelt werden

          } else {
              // Wenn er nicht im Bereich liegt, muss eine neue Linearisierungstabelle ermittelt werden

              lin = Ntc20KLin[0];        // Bereich von 0 bis erstem Wert
              if (adc_value <= lin.Raw) {
                  newLinTblIdx = 0;
                  // Values at or below 704 are pinned to 704, so the curve levels off at that end.
                  adc_value	= lin.Raw;
              } else if (adc_value >= Ntc20KMaxRaw) {
                  newLinTblIdx = numberOfLinTbl-1;
                  // Values at or above 57424 use the last segment with the input pinned to 57424.
                  adc_value	= Ntc20KMaxRaw;
              } else {
                  // Neue Linearisierungstabelle ermitteln
                  // Ermittlung der Linearistabelle aus der Gesamttabelle mittels Binary Search

                  // Letzten Eintrag gesondert pruefen
                  lin = Ntc20KLin[numberOfLinTbl - 1];
                  // The last segment is handled outside the search, because the search reads entry
                  // index+1.
                  if (adc_value < lin.Raw)
                  {
                      int High, Low;
                      Low=0;
                      High=numberOfLinTbl-1;

                      do {
                          // Low + (High-Low)/2 keeps the midpoint below High, so index+1 stays in
                          // range.
                          newLinTblIdx = Low + ((High - Low) / 2);
                          lin = Ntc20KLin[newLinTblIdx];
                          if (adc_value < lin.Raw) {
                              High=newLinTblIdx;
                          } else if (adc_value > Ntc20KLin[newLinTblIdx+1].Raw) {
                              Low=newLinTblIdx;
                          } else {
                              break;
                          }
                      } while ((newLinTblIdx>0) && (newLinTblIdx < (numberOfLinTbl - 1)));

                  }
                  else
                      newLinTblIdx = numberOfLinTbl-1;
              }
          }

          oldLinTblIdx = newLinTblIdx;
          lin = Ntc20KLin[newLinTblIdx];
          // The temperature is (adc*Slope/150 + Offset*5)/100. For example, 16000 on the segment
          // at 15912 gives (16000*-29/150 + 1512*5)/100 = 44.97.
          returnvalue_float = (float)(adc_value * lin.Slope) / Ntc20KSlopeFactor;
          returnvalue_float += ((float)lin.Offset ) * Ntc20KOffsetFactor;
          returnvalue_float /= 100;

          // Begrenzen auf -50..150Grad C

          if (returnvalue_float < -50.f) {
              returnvalue_float = -50.f;
          } else if (returnvalue_float > 150.f) {
              returnvalue_float = 150.f;
          }

        return returnvalue_float;
    }



    /**
     * The thresholds apply to the unshifted input: below 22 gives shortCircuit, above 3601 gives
     * openCircuit, and anything else gives null.
     */
    public static BOnboardIOSensorFailEnum checkSensorFail (int rawValue)

    {
        if (rawValue < _rawValueNTC20K_SENSOR_SHORT) {
            return BOnboardIOSensorFailEnum.shortCircuit;
        } else if (rawValue > _rawValueNTC20K_SENSOR_OPEN)   {
            return BOnboardIOSensorFailEnum.openCircuit;
        } else {
            return null;
        }
    }

    
}
