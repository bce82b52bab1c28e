// Stand-in for the host framework's uuid simple.
package javax.baja.util;

import java.nio.ByteBuffer;
import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid extends BSimple
{
  public static BUuid make() { return new BUuid(UUID.randomUUID()); }
  public static BUuid make(String s) { return new BUuid(UUID.fromString(s.trim())); }
  public static BUuid make(byte[] b) { ByteBuffer bb = ByteBuffer.wrap(b); return new BUuid(new UUID(bb.getLong(), bb.getLong())); }
  private BUuid(UUID u) { this.u = u; }

  public byte[] getBytes() { return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array(); }
  public boolean equals(Object o) { return o instanceof BUuid && ((BUuid)o).u.equals(u); }
  public int hashCode() { return u.hashCode(); }
  public String encodeToString() { return u.toString(); }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BUuid DEFAULT = new BUuid(new UUID(0, 0));
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUuid.class);
  private final UUID u;
}
