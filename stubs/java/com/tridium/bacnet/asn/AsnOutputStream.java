// Stand-in for the host framework's BACnet ASN.1 writer: application and context tagged values
// encoded to bytes as BACnet encodes them (tag number, class bit, length/value/type; extended
// lengths; unsigned and enumerated in the fewest big-endian octets; character strings with their
// character set octet; object identifiers as type << 22 | instance).
package com.tridium.bacnet.asn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.sys.BString;

public class AsnOutputStream
{
  public static final int NULL = 0, BOOLEAN = 1, UNSIGNED = 2, SIGNED = 3, REAL = 4, DOUBLE = 5, OCTET_STRING = 6,
    CHARACTER_STRING = 7, BIT_STRING = 8, ENUMERATED = 9, DATE = 10, TIME = 11, OBJECT_IDENTIFIER = 12;

////////////////////////////////////////////////////////////////
// Application tagged
////////////////////////////////////////////////////////////////

  public void writeNull() { writeTag(NULL, false, 0); }

  /** A boolean's value is the length field of its tag. */
  public void writeBoolean(boolean v) { writeTag(BOOLEAN, false, v ? 1 : 0); }

  public void writeUnsigned(BBacnetUnsigned v) { writeUnsigned(v.getLong()); }
  public void writeUnsigned(long v) { writeContent(UNSIGNED, false, unsignedOctets(v)); }
  public void writeSignedInteger(int v) { writeContent(SIGNED, false, signedOctets(v)); }
  public void writeReal(float v) { writeContent(REAL, false, intOctets(Float.floatToIntBits(v), 4)); }
  public void writeEnumerated(int v) { writeContent(ENUMERATED, false, unsignedOctets(v & 0xFFFFFFFFL)); }
  public void writeOctetString(byte[] v) { writeContent(OCTET_STRING, false, v); }
  public void writeCharacterString(String v) { writeContent(CHARACTER_STRING, false, characterString(v, null)); }
  public void writeCharacterString(BString v, BCharacterSetEncoding enc) { writeContent(CHARACTER_STRING, false, characterString(v.getString(), enc)); }
  public void writeBitString(BBacnetBitString v) { writeContent(BIT_STRING, false, v.toEncodedContent()); }
  public void writeObjectIdentifier(BBacnetObjectIdentifier v) { writeObjectIdentifier(v.getObjectType(), v.getInstanceNumber()); }

  /** The instance keeps its 22 low bits, so one given with the type already in its high bits encodes the same. */
  public void writeObjectIdentifier(int objectType, int instance)
  {
    writeContent(OBJECT_IDENTIFIER, false, intOctets((objectType << 22) | (instance & 0x3FFFFF), 4));
  }

////////////////////////////////////////////////////////////////
// Context tagged
////////////////////////////////////////////////////////////////

  public void writeUnsignedInteger(int tag, long v) { writeContent(tag, true, unsignedOctets(v)); }
  public void writeEnumerated(int tag, int v) { writeContent(tag, true, unsignedOctets(v & 0xFFFFFFFFL)); }
  public void writeOctetString(int tag, byte[] v) { writeContent(tag, true, v); }
  public void writeObjectIdentifier(int tag, BBacnetObjectIdentifier v) { writeContent(tag, true, intOctets((v.getObjectType() << 22) | (v.getInstanceNumber() & 0x3FFFFF), 4)); }
  public void writeCharacterString(int tag, String v, BCharacterSetEncoding enc) { writeContent(tag, true, characterString(v, enc)); }
  public void writeOpeningTag(int tag) { writeTag(tag, true, 6); }
  public void writeClosingTag(int tag) { writeTag(tag, true, 7); }

////////////////////////////////////////////////////////////////
// Raw
////////////////////////////////////////////////////////////////

  /** Bytes already encoded, written as they are. */
  public void write(byte[] b) { if (b != null) out.write(b, 0, b.length); }
  public void write(int b) { out.write(b); }
  public byte[] toByteArray() { return out.toByteArray(); }
  public int size() { return out.size(); }

  /** A tag whose length field holds the content's length, extended above 4, then the content. */
  void writeContent(int tag, boolean context, byte[] content)
  {
    int n = content.length;
    writeTag(tag, context, n > 4 ? 5 : n);
    if (n > 4 && n < 254) out.write(n);
    else if (n > 4 && n < 65536) { out.write(254); write(intOctets(n, 2)); }
    else if (n > 4) { out.write(255); write(intOctets(n, 4)); }
    write(content);
  }

  /** The tag octet with its length/value/type field, and the tag number in an octet of its own above 14. */
  void writeTag(int tag, boolean context, int lvt)
  {
    out.write((Math.min(tag, 15) << 4) | (context ? 0x08 : 0) | lvt);
    if (tag >= 15) out.write(tag);
  }

  private byte[] characterString(String v, BCharacterSetEncoding enc)
  {
    byte[] text = (v == null ? "" : v).getBytes(enc == null ? StandardCharsets.UTF_8 : enc.getCharset());
    byte[] b = new byte[text.length + 1];
    b[0] = (byte)(enc == null ? 0 : enc.getOrdinal());
    System.arraycopy(text, 0, b, 1, text.length);
    return b;
  }

  static byte[] unsignedOctets(long v)
  {
    int n = 1;
    while (n < 8 && (v >>> (8 * n)) != 0) n++;
    return longOctets(v, n);
  }

  static byte[] signedOctets(int v)
  {
    int n = 1;
    while (n < 4 && (v < -(1 << (8 * n - 1)) || v >= (1 << (8 * n - 1)))) n++;
    return longOctets(v, n);
  }

  static byte[] intOctets(int v, int n) { return longOctets(v, n); }

  static byte[] longOctets(long v, int n)
  {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >>> (8 * (n - 1 - i)));
    return b;
  }

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
