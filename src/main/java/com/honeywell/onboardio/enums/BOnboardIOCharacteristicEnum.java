/*
 * Frozen enum of the electrical characteristics an onboard IO point may use, with ordinals 1 to 10
 * and no member at 0. fromHwConfigIO turns the characteristic string and pullup flag read from the
 * hardware configuration into one of these values, so the pullup flag can either pick between two
 * members for the same name or reject a name entirely. make resolves ordinals and tags through the
 * enum range, and DEFAULT is binary.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The purpose of BOnboardIOCharacteristicEnum is to define all the possible characteristics
 * of onboard IO points.
 */
public final class BOnboardIOCharacteristicEnum extends BFrozenEnum
{
 
  // Defines
  public static final int CHARACTERISTIC_BINARY = 1;
  /**
   * Ordinals start at 1 and run without gaps to 10; each constant feeds the instance of the same
   * name below.
   */
  public static final int CHARACTERISTIC_TOTALIZER = 2;
  public static final int CHARACTERISTIC_SLOW_DI_PULLUP = 3;
  public static final int CHARACTERISTIC_0TO_10V_0TO_20MA_NOPULLUP = 4;
  public static final int CHARACTERISTIC_2TO_10V_4TO_20MA_NOPULLUP = 5;
  public static final int CHARACTERISTIC_0TO_10V_0TO_20MA_PULLUP = 6;
  public static final int CHARACTERISTIC_NTC_10K = 7;
  public static final int CHARACTERISTIC_NTC_20K = 8;
  public static final int CHARACTERISTIC_0TO_10V = 9;
  public static final int CHARACTERISTIC_2TO_10V = 10;
   
  // Enums
  public static final BOnboardIOCharacteristicEnum characteristic_binary = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_BINARY);
  /**
   * Each instance is built from its int constant, so getOrdinal on characteristic_ntc10k returns
   * 7.
   */
  public static final BOnboardIOCharacteristicEnum characteristic_totalizer = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_TOTALIZER);
  public static final BOnboardIOCharacteristicEnum characteristic_slow_di_pullup = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_SLOW_DI_PULLUP);
  public static final BOnboardIOCharacteristicEnum characteristic_0to10v_0to20ma_nopullup = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_0TO_10V_0TO_20MA_NOPULLUP);
  public static final BOnboardIOCharacteristicEnum characteristic_2to10v_4to20ma_nopullup = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_2TO_10V_4TO_20MA_NOPULLUP);
  public static final BOnboardIOCharacteristicEnum characteristic_0to10v_0to20ma_pullup = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_0TO_10V_0TO_20MA_PULLUP);
  public static final BOnboardIOCharacteristicEnum characteristic_ntc10k = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_NTC_10K);
  public static final BOnboardIOCharacteristicEnum characteristic_ntc20k = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_NTC_20K);
  public static final BOnboardIOCharacteristicEnum characteristic_0to10v = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_0TO_10V);
  public static final BOnboardIOCharacteristicEnum characteristic_2to10v = new BOnboardIOCharacteristicEnum(CHARACTERISTIC_2TO_10V);

  @Override
  public Type getType() { return TYPE; }
  
  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOCharacteristicEnum.class);

  public static BOnboardIOCharacteristicEnum make(int ordinal)
  {
    // Any member serves as the handle to the shared range; binary is used here since it is the
    // first declared.
    return (BOnboardIOCharacteristicEnum)characteristic_binary.getRange().get(ordinal, false);
  }
   
  /**
   * String lookup goes through the range tags; the hardware configuration strings are handled
   * separately by fromHwConfigIO.
   */
  public static BOnboardIOCharacteristicEnum make(String tag)
  {
    return (BOnboardIOCharacteristicEnum)characteristic_binary.getRange().get(tag);
  }
   
  /**
   * Enum constructor
   */
  private BOnboardIOCharacteristicEnum(int ordinal) { super(ordinal); }

  /**
   * Default enum
   */
  public static final BOnboardIOCharacteristicEnum DEFAULT = characteristic_binary;

  
  /**
   * Translates a characteristic name from the hardware IO configuration,
   * together with its pullup setting, into the matching enum value.
   * Returns null for unknown combinations.
   * */
  public static BOnboardIOCharacteristicEnum fromHwConfigIO(String characteristic, boolean pullup)
  {
    // compareTo equal to zero is an exact, case-sensitive string match, and a null characteristic
    // throws NullPointerException at this first call.
    if(characteristic.compareTo("binary") == 0)
      return characteristic_binary;
    else if(characteristic.compareTo("totalizer") == 0)
      return characteristic_totalizer;
    else if(characteristic.compareTo("slow_di") == 0 && pullup)
      return characteristic_slow_di_pullup;
    else if(characteristic.compareTo("0to10v_0to20ma") == 0)
    {
      // The only name split by pullup: ("0to10v_0to20ma", true) gives ordinal 6 and false gives
      // ordinal 4. Names guarded by a pullup test, slow_di needing true and 2to10v_4to20ma needing
      // false, fall through every later branch to null when the flag does not match, since no
      // later name equals them.
      if(pullup)
        return characteristic_0to10v_0to20ma_pullup;
      else
        return characteristic_0to10v_0to20ma_nopullup; 
    }
    else if(characteristic.compareTo("2to10v_4to20ma") == 0 && !pullup)
      return characteristic_2to10v_4to20ma_nopullup;
    else if(characteristic.compareTo("ntc10k") == 0)
      return characteristic_ntc10k;
    else if(characteristic.compareTo("ntc20k") == 0)
      return characteristic_ntc20k;
    else if(characteristic.compareTo("0to10v") == 0)
      return characteristic_0to10v;
    else if(characteristic.compareTo("2to10v") == 0)
      return characteristic_2to10v;
    else 
      return null;
  } 
}
