// Stand-in for the host framework's BACnet unsigned value (0 .. 2^32 - 1).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetUnsigned extends BSimple
{
  public static BBacnetUnsigned make(long v)
  {
    if (v < 0 || v > 0xFFFFFFFFL) throw new IllegalArgumentException("Not an unsigned: " + v);
    return new BBacnetUnsigned(v);
  }
  private BBacnetUnsigned(long v) { this.v = v; }

  public long getLong() { return v; }
  public int getInt() { return (int)v; }

  public String encodeToString() { return Long.toString(v); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }
  public boolean equals(Object o) { return o instanceof BBacnetUnsigned && ((BBacnetUnsigned)o).v == v; }
  public int hashCode() { return Long.hashCode(v); }

  public static final BBacnetUnsigned DEFAULT = new BBacnetUnsigned(0);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetUnsigned.class);
  private final long v;
}
