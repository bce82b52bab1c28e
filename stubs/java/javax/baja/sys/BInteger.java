// Stand-in for the host framework's int simple.
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static BInteger make(int v) { return v == 0 ? DEFAULT : new BInteger(v); }
  private BInteger(int v) { this.v = v; }

  public double getDouble() { return v; }
  public int getInt() { return v; }
  public String encodeToString() { return Integer.toString(v); }
  public BObject decodeFromString(String s) { return make(Integer.decode(s.trim())); }
  public String toString(Context cx) { return encodeToString(); }

  public static final BInteger DEFAULT = new BInteger(0);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);
  private final int v;
}
