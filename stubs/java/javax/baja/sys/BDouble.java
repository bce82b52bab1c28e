// Stand-in for the host framework's double simple.
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static BDouble make(double v) { return v == 0 && Double.doubleToLongBits(v) == 0 ? DEFAULT : new BDouble(v); }
  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }
  public String encodeToString() { return Double.toString(v); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s.trim())); }
  public String toString(Context cx) { return encodeToString(); }

  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);
  private final double v;
}
