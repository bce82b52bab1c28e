// Stand-in for the host framework's unit dimension: units of one dimension convert into each other.
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDimension extends BSimple
{
  public static BDimension make(String name) { return name.isEmpty() ? DEFAULT : new BDimension(name); }
  private BDimension(String name) { this.name = name; }

  public boolean equals(Object o) { return o instanceof BDimension && ((BDimension)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }
  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return make(s.trim()); }

  public static final BDimension DEFAULT = new BDimension("");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDimension.class);
  private final String name;
}
