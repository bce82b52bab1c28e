// Stand-in for the host framework's BACnet ASN.1 reader: the application and context tagged values
// that AsnOutputStream writes, read back in order; a value of another tag than the one asked for,
// or bytes that end too soon, throw AsnException.
package com.tridium.bacnet.asn;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.AsnException;

public class AsnInputStream
{
  public static AsnInputStream make(byte[] b) { return new AsnInputStream(b); }
  public AsnInputStream(byte[] b) { this.b = b == null ? new byte[0] : b; }

  public int available() { return b.length - pos; }

  /** The tag number of the next value, or -1 at the end. */
  public int peekTag()
  {
    if (pos >= b.length) return -1;
    int t = (b[pos] & 0xFF) >> 4;
    return t == 15 && pos + 1 < b.length ? b[pos + 1] & 0xFF : t;
  }

  /** Whether the next value is context tagged. */
  public boolean isContextTag() { return pos < b.length && (b[pos] & 0x08) != 0; }

////////////////////////////////////////////////////////////////
// Application tagged
////////////////////////////////////////////////////////////////

  public void readNull() throws AsnException { readHeader(AsnOutputStream.NULL, false); }

  public boolean readBoolean() throws AsnException
  {
    int lvt = b[checkTag(AsnOutputStream.BOOLEAN, false)] & 0x07;
    pos += headerLength();
    return lvt != 0;
  }

  public long readUnsigned() throws AsnException { return unsigned(readContent(AsnOutputStream.UNSIGNED, false)); }
  public int readUnsignedInt() throws AsnException { return (int)readUnsigned(); }
  public int readSignedInteger() throws AsnException { return signed(readContent(AsnOutputStream.SIGNED, false)); }
  public float readReal() throws AsnException { return Float.intBitsToFloat((int)unsigned(readContent(AsnOutputStream.REAL, false))); }
  public int readEnumerated() throws AsnException { return (int)unsigned(readContent(AsnOutputStream.ENUMERATED, false)); }
  public byte[] readOctetString() throws AsnException { return readContent(AsnOutputStream.OCTET_STRING, false); }
  public BBacnetOctetString readBacnetOctetString() throws AsnException { return BBacnetOctetString.make(readOctetString()); }
  public String readCharacterString() throws AsnException { return characterString(readContent(AsnOutputStream.CHARACTER_STRING, false)); }
  public BBacnetBitString readBitString() throws AsnException { return BBacnetBitString.fromEncodedContent(readContent(AsnOutputStream.BIT_STRING, false)); }
  public BBacnetObjectIdentifier readObjectIdentifier() throws AsnException { return objectIdentifier(readContent(AsnOutputStream.OBJECT_IDENTIFIER, false)); }

////////////////////////////////////////////////////////////////
// Context tagged
////////////////////////////////////////////////////////////////

  public long readUnsigned(int tag) throws AsnException { return unsigned(readContent(tag, true)); }
  public int readEnumerated(int tag) throws AsnException { return (int)unsigned(readContent(tag, true)); }
  public byte[] readOctetString(int tag) throws AsnException { return readContent(tag, true); }
  public String readCharacterString(int tag) throws AsnException { return characterString(readContent(tag, true)); }
  public BBacnetObjectIdentifier readObjectIdentifier(int tag) throws AsnException { return objectIdentifier(readContent(tag, true)); }

  /** The character set of the context tagged character string that comes next, without reading it. */
  public BCharacterSetEncoding peekEncoding(int tag) throws AsnException
  {
    int start = pos;
    try
    {
      byte[] c = readContent(tag, true);
      if (c.length == 0) throw new AsnException("Empty character string");
      return BCharacterSetEncoding.make(c[0] & 0xFF);
    }
    finally
    {
      pos = start;
    }
  }

  public void readOpeningTag(int tag) throws AsnException { readMarker(tag, 6); }
  public void readClosingTag(int tag) throws AsnException { readMarker(tag, 7); }

////////////////////////////////////////////////////////////////
// Decoding
////////////////////////////////////////////////////////////////

  private void readMarker(int tag, int lvt) throws AsnException
  {
    int at = checkTag(tag, true);
    if ((b[at] & 0x07) != lvt) throw new AsnException("Expected " + (lvt == 6 ? "opening" : "closing") + " tag " + tag);
    pos += headerLength();
  }

  /** Checks the next tag's number and class and returns its position. */
  private int checkTag(int tag, boolean context) throws AsnException
  {
    if (pos >= b.length) throw new AsnException("End of data, expected tag " + tag);
    if (isContextTag() != context || peekTag() != tag)
      throw new AsnException("Expected " + (context ? "context" : "application") + " tag " + tag + ", found " + (isContextTag() ? "context" : "application") + " tag " + peekTag());
    return pos;
  }

  /** The length of the tag octets, extended tag number and extended length included. */
  private int headerLength()
  {
    int n = ((b[pos] & 0xFF) >> 4) == 15 ? 2 : 1;
    if ((b[pos] & 0x07) != 5) return n;
    int l = b[pos + n] & 0xFF;
    return n + 1 + (l == 254 ? 2 : l == 255 ? 4 : 0);
  }

  private void readHeader(int tag, boolean context) throws AsnException
  {
    checkTag(tag, context);
    pos += headerLength();
  }

  private byte[] readContent(int tag, boolean context) throws AsnException
  {
    checkTag(tag, context);
    int lvt = b[pos] & 0x07;
    int n = ((b[pos] & 0xFF) >> 4) == 15 ? 2 : 1;
    int len = lvt;
    if (lvt == 5)
    {
      if (pos + n >= b.length) throw new AsnException("End of data in a length");
      int l = b[pos + n] & 0xFF;
      len = l == 254 ? (int)unsigned(slice(pos + n + 1, 2)) : l == 255 ? (int)unsigned(slice(pos + n + 1, 4)) : l;
    }
    pos += headerLength();
    byte[] c = slice(pos, len);
    pos += len;
    return c;
  }

  private byte[] slice(int from, int len) throws AsnException
  {
    if (len < 0 || from + len > b.length) throw new AsnException("End of data: " + len + " octets wanted at " + from);
    return Arrays.copyOfRange(b, from, from + len);
  }

  static long unsigned(byte[] c)
  {
    long v = 0;
    for (byte x : c) v = (v << 8) | (x & 0xFF);
    return v;
  }

  static int signed(byte[] c)
  {
    int v = c.length > 0 && c[0] < 0 ? -1 : 0;
    for (byte x : c) v = (v << 8) | (x & 0xFF);
    return v;
  }

  private static String characterString(byte[] c) throws AsnException
  {
    if (c.length == 0) throw new AsnException("Empty character string");
    BCharacterSetEncoding enc = BCharacterSetEncoding.make(c[0] & 0xFF);
    return new String(c, 1, c.length - 1, enc == null ? StandardCharsets.UTF_8 : enc.getCharset());
  }

  private static BBacnetObjectIdentifier objectIdentifier(byte[] c) throws AsnException
  {
    if (c.length != 4) throw new AsnException("Object identifier of " + c.length + " octets");
    int v = (int)unsigned(c);
    return BBacnetObjectIdentifier.make(v >>> 22, v & 0x3FFFFF);
  }

  private final byte[] b;
  private int pos;
}
