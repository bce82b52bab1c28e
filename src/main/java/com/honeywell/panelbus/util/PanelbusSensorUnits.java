/*
 * Maps integer sensor type codes to a Niagara unit and to default numeric facets, and maps Niagara
 * units to the integer unit codes the device uses. getDeviceUnit and getDefaultSensorFacets each
 * test the sensor type against the same private membership predicates. No code appears in more
 * than one predicate, so the order of the tests does not change the result. convertToDeviceUnit
 * reads a static table that is filled once when the class loads. Every unit getDeviceUnit can
 * return also has an entry in that table, so its non-null result can be passed straight to
 * convertToDeviceUnit.
 */
package com.honeywell.panelbus.util;

import java.util.HashMap;

import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;

public class PanelbusSensorUnits
{

  /**
   * Private so the class is never instantiated; every member is static.
   */
  private PanelbusSensorUnits()
  {
  }

  /**
   * These constants are the units returned by getDeviceUnit and used in the default facets; each
   * is looked up by name once, at class load.
   */
  private static final BUnit TEMPERATURE_UNIT = BUnit.getUnit("celsius");
  private static final BUnit PERCENT_UNIT = BUnit.getUnit("percent");
  private static final BUnit PRESSURE_UNIT = BUnit.getUnit("pounds per square inch gauge");
  private static final BUnit ILLUMINANCE_UNIT = BUnit.getUnit("lux");
  private static final BUnit CONCENTRATION_UNIT = BUnit.getUnit("parts per million");
  private static final BUnit ALS_UNIT = BUnit.getUnit("footcandles");
  private static final BUnit INCHESOFWATER_UNIT = BUnit.getUnit("inches of water");

  /**
   * Maps Niagara units to the unit codes used by the SnapOn device.
   */
  private static final HashMap<BUnit, Integer> niagaraToSnapOnUnitConversion =
      new HashMap<BUnit, Integer>();

  /**
   * Runs once at class load, after the unit constants above, because static initializers run in
   * textual order. Each key is the unit BUnit.getUnit returns for that name; putting the same unit
   * twice would keep only the last code.
   */
  static
  {
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("celsius"), 62);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("kelvin"), 63);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("fahrenheit"), 64);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("millikelvin"), 501);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("watts per square foot"), 34);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("watts per square meter"), 35);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("lumen"), 36);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("lux"), 37);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("footcandles"), 38);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("kilolux"), 502);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("lumen per square meter"), 503);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("lumen per square foot"), 504);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("candelas per square meter"), 505);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("pascal"), 53);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("kilopascal"), 54);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("bar"), 55);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("pounds per square inch"), 56);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("centimeters of water"), 57);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("inches of water"), 58);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("millimeters of mercury"), 59);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("centimeters of mercury"), 60);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("inches of mercury"), 61);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("atmosphere"), 511);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("pounds per square inch gauge"), 506);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("hectopascal"), 507);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("millibar"), 508);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("torr"), 509);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("parts per million"), 96);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("parts per billion"), 97);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("milligrams per kilogram"), 212);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("grams per kilogram"), 210);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("grams per gram"), 208);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("kilograms per kilogram"), 209);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("milligrams per gram"), 211);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("parts per unit"), 510);
    niagaraToSnapOnUnitConversion.put(BUnit.getUnit("percent"), 98);
  }

  /**
   * Returns the unit for a recognised sensor type, or null for any other type. This includes the
   * custom types 32 to 34, which getDefaultSensorFacets does handle. For example, type 86 matches
   * isInchesOfWater and yields the inches of water unit, which convertToDeviceUnit turns into 58.
   */
  public static final BUnit getDeviceUnit(int sensorType)
  {
    if (isTemperatureSensor(sensorType))
    {
      return TEMPERATURE_UNIT;
    }
    if (isPercentSensor(sensorType))
    {
      return PERCENT_UNIT;
    }
    if (isPressureSensor(sensorType))
    {
      return PRESSURE_UNIT;
    }
    if (isIlluminanceSensor(sensorType))
    {
      return ILLUMINANCE_UNIT;
    }
    if (isConcentrationSensor(sensorType))
    {
      return CONCENTRATION_UNIT;
    }
    if (isInchesOfWater(sensorType))
    {
      return INCHESOFWATER_UNIT;
    }    
    if (isFootCandleSensor(sensorType))
    {
      return ALS_UNIT;
    }
    return null;
}
  
  /**
   * Unlike getDeviceUnit, an unrecognised type gets BFacets.NULL rather than null, and the custom
   * types 32 to 34 get numeric facets with no unit. The second argument is the display precision.
   * Temperature, pressure, inches of water and footcandle types show one decimal; lux and parts
   * per million types show none.
   */
  public static final BFacets getDefaultSensorFacets(int sensorType)
  {
    if (isTemperatureSensor(sensorType))
    {
      return BFacets.makeNumeric(TEMPERATURE_UNIT, 1);
    }
    if (isPercentSensor(sensorType))
    {
      // Percent types also carry a 0 to 100 range, so type 36 gives percent facets with precision
      // 0, min 0.0 and max 100.0.
      return BFacets.makeNumeric(PERCENT_UNIT, 0 ,0.0 ,100.0);
    }
    if (isPressureSensor(sensorType))
    {
      return BFacets.makeNumeric(PRESSURE_UNIT, 1);
    }
    if (isIlluminanceSensor(sensorType))
    {
      return BFacets.makeNumeric(ILLUMINANCE_UNIT, 0);
    }
    if (isConcentrationSensor(sensorType))
    {
      return BFacets.makeNumeric(CONCENTRATION_UNIT, 0);
    }
    if (isCustomSensor(sensorType))
    {
      return BFacets.makeNumeric();
    }
    if (isInchesOfWater(sensorType))
    {
      return BFacets.makeNumeric(INCHESOFWATER_UNIT, 1);
    }
    if (isFootCandleSensor(sensorType))
    {
      return BFacets.makeNumeric(ALS_UNIT, 1);
    }
    return BFacets.NULL;
  }

  /**
   * The unit must be one of the keys filled in the static block. For any other unit, including
   * null, get returns null, and unboxing that to int throws NullPointerException. Example: the
   * celsius unit maps to 62.
   */
  public static final int convertToDeviceUnit(BUnit unit)
  {
    return niagaraToSnapOnUnitConversion.get(unit);
  }

  /**
   * A type code listed in none of these predicates falls through to the null or BFacets.NULL
   * result of the two public lookups.
   */
  private static final boolean isTemperatureSensor(int sensorType)
  {
    return sensorType == 3 || sensorType == 5 || sensorType == 7 || sensorType == 8 ||
        sensorType == 9 || sensorType == 14 || sensorType == 15 || sensorType == 16 ||
        sensorType == 6 ||
        sensorType == 39 ||
        sensorType == 40 ||
        sensorType == 42 ||
        sensorType == 44 ||
        sensorType == 45 ||
        sensorType == 49 ||
        sensorType == 72 ||
        sensorType == 73 ||
        sensorType == 74 ||
        sensorType == 75 ||
        sensorType == 76 ||
        sensorType == 77 ||
        sensorType == 78 ||
        sensorType == 79 ||
        sensorType == 85 ;
  }

  private static final boolean isPercentSensor(int sensorType)
  {
    return sensorType == 1 || sensorType == 2 || sensorType == 13 ||
        sensorType == 35 || sensorType == 36 || sensorType == 37 || sensorType == 38;
  }

  private static final boolean isPressureSensor(int sensorType)
  {
    return sensorType == 50 ||
        sensorType == 51 ||
        sensorType == 52 ||
        sensorType == 53 ||
        sensorType == 54||
      sensorType == 80 ||
      sensorType == 81 ||
      sensorType == 82 ||
      sensorType == 83 ||
      sensorType == 84; 

  }

  private static final boolean isIlluminanceSensor(int sensorType)
  {
    return sensorType == 62 ||
      sensorType == 63 ||
      sensorType == 64 ||
      sensorType == 65 ||
      sensorType == 66 ||
      sensorType == 67 ||
      sensorType == 68 ||
      sensorType == 69 ||
      sensorType == 70||
      sensorType == 71; 
  }

  private static final boolean isInchesOfWater(int sensorType)
  {
    return sensorType == 86 ||
              sensorType == 87 ||
              sensorType == 88 ;
  }

  private static final boolean isFootCandleSensor(int sensorType)
  {
    return sensorType == 55 ||
      sensorType == 56;
  }
  
  private static final boolean isConcentrationSensor(int sensorType)
  {
    return sensorType == 89;
  }

  /**
   * These codes are tested after the concentration check in getDefaultSensorFacets. No other
   * predicate lists 32 to 34, so that placement does not affect the result.
   */
  private static final boolean isCustomSensor(int sensorType)
  {
    return sensorType == 32 ||
      sensorType == 33 ||
      sensorType == 34;
  }
}
