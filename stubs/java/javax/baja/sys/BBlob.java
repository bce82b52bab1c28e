// Stand-in for the host framework's blob: an immutable byte array.
package javax.baja.sys;

import java.util.Arrays;
import java.util.HexFormat;

public final class BBlob extends BSimple
{
  public static BBlob make(byte[] b) { return b == null || b.length == 0 ? DEFAULT : new BBlob(b.clone()); }
  private BBlob(byte[] b) { this.b = b; }

  public byte[] copyBytes() { return b.clone(); }
  public byte[] getBytes() { return b.clone(); }
  public int size() { return b.length; }
  public boolean equals(Object o) { return o instanceof BBlob && Arrays.equals(((BBlob)o).b, b); }
  public int hashCode() { return Arrays.hashCode(b); }

  public String encodeToString() { return HexFormat.of().formatHex(b); }
  public BObject decodeFromString(String s) { return make(HexFormat.of().parseHex(s.trim())); }

  public static final BBlob DEFAULT = new BBlob(new byte[0]);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlob.class);
  private final byte[] b;
}
