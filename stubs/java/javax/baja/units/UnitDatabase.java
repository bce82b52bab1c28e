// Stand-in for the host framework's unit database: the units the project names, with their
// physical scale and offset to a base unit of their dimension.
package javax.baja.units;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UnitDatabase
{
  private UnitDatabase() { }

  public static BUnit getUnit(String name)
  {
    BUnit u = UNITS.get(name);
    if (u == null) throw new UnitException("Unknown unit: " + name);
    return u;
  }

  private static void unit(String dim, String name, String symbol, double scale, double offset)
  {
    UNITS.put(name, BUnit.make(name, symbol, BDimension.make(dim), scale, offset));
  }

  private static final Map<String, BUnit> UNITS = new LinkedHashMap<>();
  /**
   * Only these names resolve here, where the host's database holds many more units, so another
   * name throws UnitException only in this stub.
   */
  static
  {
    final double inch = 0.0254, foot = 0.3048, g = 9.80665, atm = 101325;
    unit("temperature", "kelvin", "K", 1, 0);
    unit("temperature", "millikelvin", "mK", 0.001, 0);
    unit("temperature", "celsius", "°C", 1, 273.15);
    unit("temperature", "fahrenheit", "°F", 5.0 / 9.0, 273.15 - 32 * 5.0 / 9.0);
    unit("time", "second", "s", 1, 0);
    unit("time", "millisecond", "ms", 0.001, 0);
    unit("time", "minute", "min", 60, 0);
    unit("time", "hour", "h", 3600, 0);
    unit("ratio", "parts per unit", "ppu", 1, 0);
    unit("ratio", "percent", "%", 0.01, 0);
    unit("ratio", "parts per million", "ppm", 1e-6, 0);
    unit("ratio", "parts per billion", "ppb", 1e-9, 0);
    unit("massRatio", "kilograms per kilogram", "kg/kg", 1, 0);
    unit("massRatio", "grams per gram", "g/g", 1, 0);
    unit("massRatio", "grams per kilogram", "g/kg", 1e-3, 0);
    unit("massRatio", "milligrams per gram", "mg/g", 1e-3, 0);
    unit("massRatio", "milligrams per kilogram", "mg/kg", 1e-6, 0);
    unit("massConcentration", "micrograms per cubic meter", "µg/m³", 1e-9, 0);
    unit("pressure", "pascal", "Pa", 1, 0);
    unit("pressure", "hectopascal", "hPa", 100, 0);
    unit("pressure", "kilopascal", "kPa", 1000, 0);
    unit("pressure", "millibar", "mbar", 100, 0);
    unit("pressure", "bar", "bar", 1e5, 0);
    unit("pressure", "atmosphere", "atm", atm, 0);
    unit("pressure", "torr", "Torr", atm / 760, 0);
    unit("pressure", "millimeters of mercury", "mmHg", 133.322387415, 0);
    unit("pressure", "centimeters of mercury", "cmHg", 1333.22387415, 0);
    unit("pressure", "inches of mercury", "inHg", 3386.389, 0);
    unit("pressure", "centimeters of water", "cmH₂O", 0.01 * 1000 * g, 0);
    unit("pressure", "inches of water", "inH₂O", inch * 1000 * g, 0);
    unit("pressure", "pounds per square inch", "psi", 6894.757293168, 0);
    unit("pressure", "pounds per square inch gauge", "psig", 6894.757293168, atm);
    unit("illuminance", "lux", "lx", 1, 0);
    unit("illuminance", "kilolux", "klx", 1000, 0);
    unit("illuminance", "lumen per square meter", "lm/m²", 1, 0);
    unit("illuminance", "footcandles", "fc", 1 / (foot * foot), 0);
    unit("illuminance", "lumen per square foot", "lm/ft²", 1 / (foot * foot), 0);
    unit("luminousFlux", "lumen", "lm", 1, 0);
    unit("luminance", "candelas per square meter", "cd/m²", 1, 0);
    unit("irradiance", "watts per square meter", "W/m²", 1, 0);
    unit("irradiance", "watts per square foot", "W/ft²", 1 / (foot * foot), 0);
  }
}
