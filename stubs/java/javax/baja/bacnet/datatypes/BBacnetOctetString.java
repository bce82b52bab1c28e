// Stand-in for the host framework's BACnet octet string: bytes, written in hex.
package javax.baja.bacnet.datatypes;

import java.util.Arrays;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString extends BSimple
{
  public static BBacnetOctetString make(byte[] b) { return new BBacnetOctetString(b == null ? new byte[0] : b.clone()); }
  private BBacnetOctetString(byte[] b) { this.b = b; }

  public byte[] getBytes() { return b.clone(); }
  /** The bytes, as the address they hold (a MAC address). */
  public byte[] getAddr() { return getBytes(); }
  public int length() { return b.length; }

  public String encodeToString() { return ByteArrayUtil.toHexString(b); }
  public BObject decodeFromString(String s) { return make(ByteArrayUtil.hexStringToBytes(s.trim())); }
  public boolean equals(Object o) { return o instanceof BBacnetOctetString && Arrays.equals(((BBacnetOctetString)o).b, b); }
  public int hashCode() { return Arrays.hashCode(b); }

  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);
  private final byte[] b;
}
