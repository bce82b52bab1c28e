// Stand-in for the host framework's float simple.
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }
  private BFloat(float v) { this.v = v; }

  public double getDouble() { return v; }
  public float getFloat() { return v; }
  public String encodeToString() { return Float.toString(v); }
  public BObject decodeFromString(String s) { return make(Float.parseFloat(s.trim())); }

  public static final BFloat DEFAULT = new BFloat(0);
  public static final BFloat NaN = new BFloat(Float.NaN);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);
  private final float v;
}
