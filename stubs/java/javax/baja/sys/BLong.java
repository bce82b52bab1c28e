// Stand-in for the host framework's long simple.
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static BLong make(long v) { return v == 0 ? DEFAULT : new BLong(v); }
  private BLong(long v) { this.v = v; }

  public double getDouble() { return v; }
  public long getLong() { return v; }
  public int getInt() { return (int)v; }
  public String encodeToString() { return Long.toString(v); }
  public BObject decodeFromString(String s) { return make(Long.decode(s.trim())); }

  public static final BLong DEFAULT = new BLong(0);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);
  private final long v;
}
