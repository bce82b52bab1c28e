// Stand-in for the host framework's BACnet bit string: bits, written as 0s and 1s, encoded as
// BACnet does (the count of unused bits in the last octet, then the octets, first bit highest).
package javax.baja.bacnet.datatypes;

import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBitString extends BSimple
{
  public static BBacnetBitString make(boolean[] bits) { return new BBacnetBitString(bits.clone()); }
  private BBacnetBitString(boolean[] bits) { this.bits = bits; }

  public boolean getBit(int i) { return i >= 0 && i < bits.length && bits[i]; }
  public int getBitCount() { return bits.length; }
  public boolean[] getBits() { return bits.clone(); }

  public byte[] toEncodedContent()
  {
    byte[] c = new byte[1 + (bits.length + 7) / 8];
    c[0] = (byte)((8 - bits.length % 8) % 8);
    for (int i = 0; i < bits.length; i++) if (bits[i]) c[1 + i / 8] |= 0x80 >> (i % 8);
    return c;
  }

  public static BBacnetBitString fromEncodedContent(byte[] c)
  {
    if (c.length == 0) return DEFAULT;
    boolean[] bits = new boolean[(c.length - 1) * 8 - (c[0] & 0x07)];
    for (int i = 0; i < bits.length; i++) bits[i] = (c[1 + i / 8] & (0x80 >> (i % 8))) != 0;
    return new BBacnetBitString(bits);
  }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (boolean b : bits) sb.append(b ? '1' : '0');
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    boolean[] b = new boolean[s.length()];
    for (int i = 0; i < b.length; i++) b[i] = s.charAt(i) == '1';
    return new BBacnetBitString(b);
  }

  public boolean equals(Object o) { return o instanceof BBacnetBitString && Arrays.equals(((BBacnetBitString)o).bits, bits); }
  public int hashCode() { return Arrays.hashCode(bits); }

  public static final BBacnetBitString DEFAULT = new BBacnetBitString(new boolean[0]);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBitString.class);
  private final boolean[] bits;
}
