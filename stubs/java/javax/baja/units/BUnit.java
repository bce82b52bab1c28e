// Stand-in for the host framework's unit: a name, a symbol, a dimension and the scale and offset
// that take a value to the dimension's base unit (base = value * scale + offset).
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple
{
  public static BUnit getUnit(String name) { return UnitDatabase.getUnit(name); }
  public static BUnit make(String name, BDimension dim) { return new BUnit(name, name, dim, 1, 0); }
  public static BUnit make(String name, String symbol, BDimension dim, double scale, double offset) { return new BUnit(name, symbol, dim, scale, offset); }

  private BUnit(String name, String symbol, BDimension dim, double scale, double offset)
  {
    this.name = name;
    this.symbol = symbol;
    this.dim = dim;
    this.scale = scale;
    this.offset = offset;
  }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public BDimension getDimension() { return dim; }
  public double getScale() { return scale; }
  public double getOffset() { return offset; }

  public boolean isConvertible(BUnit to) { return to != null && !dim.equals(BDimension.DEFAULT) && dim.equals(to.dim); }

  public double convertTo(BUnit to, double v)
  {
    if (to == this) return v;
    if (!isConvertible(to)) throw new IllegalArgumentException(name + " cannot be converted to " + to.name);
    return (v * scale + offset - to.offset) / to.scale;
  }

  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name) && ((BUnit)o).dim.equals(dim); }
  public int hashCode() { return name.hashCode(); }
  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s.trim()); }

  public static final BUnit NULL = new BUnit("null", "", BDimension.DEFAULT, 1, 0);
  public static final BUnit DEFAULT = NULL;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private final String name, symbol;
  private final BDimension dim;
  private final double scale, offset;
}
