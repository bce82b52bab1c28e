/*
 * Turns a raw reading into a boolean state using two thresholds, and reverse inverts the result;
 * readings between the thresholds give null.
 */
package com.honeywell.onboardio.characteristic;

public class Characteristic_SlowDi
{

    public static Boolean convert (int rawValue, boolean reverse)
	{

        // Non-reversed, a reading below 1635 is true and one above 2453 is false; exactly 1635 or
        // 2453 also yields null.
        if (rawValue < _rawValueLow) {
          if (reverse) {
            return  new Boolean(false);
          } else  {
            return  new Boolean(true);
          }
        } else if (rawValue > _rawValueHigh)   {
          if (reverse) {
            return  new Boolean(true);
          } else  {
            return  new Boolean(false);
          }
        }
        // Zwischen den Schwellen: kein eindeutiger Zustand
        return  null;
	}

    private static int _rawValueLow= 1635;
    private static int _rawValueHigh=2453;
}
