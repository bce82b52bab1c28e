// Stand-in for the host framework's BACnet ASN.1 helper: a value encoded as the application tagged
// value of an ASN type, and decoded from one (an enumerated into the enum type of the value given).
package com.tridium.bacnet.asn;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

public final class AsnUtil
{
  private AsnUtil() { }

  public static BValue fromAsn(int asnType, byte[] encoded, BValue obj) throws AsnException
  {
    AsnInputStream in = AsnInputStream.make(encoded);
    switch (asnType)
    {
      case AsnOutputStream.BOOLEAN: return BBoolean.make(in.readBoolean());
      case AsnOutputStream.UNSIGNED: return BBacnetUnsigned.make(in.readUnsigned());
      case AsnOutputStream.OCTET_STRING: return BBacnetOctetString.make(in.readOctetString());
      case AsnOutputStream.CHARACTER_STRING: return BString.make(in.readCharacterString());
      case AsnOutputStream.BIT_STRING: return in.readBitString();
      case AsnOutputStream.ENUMERATED:
        int ordinal = in.readEnumerated();
        return obj instanceof BEnum ? ((BEnum)obj).getRange().get(ordinal) : BDynamicEnum.make(ordinal);
      case AsnOutputStream.OBJECT_IDENTIFIER: return in.readObjectIdentifier();
      default: throw new AsnException("ASN type " + asnType + " is not read here");
    }
  }

  public static byte[] toAsn(int asnType, BValue value)
  {
    AsnOutputStream out = new AsnOutputStream();
    switch (asnType)
    {
      case AsnOutputStream.BOOLEAN: out.writeBoolean(((BBoolean)value).getBoolean()); break;
      case AsnOutputStream.UNSIGNED: out.writeUnsigned(value instanceof BBacnetUnsigned ? ((BBacnetUnsigned)value).getLong() : ((BNumber)value).getLong()); break;
      case AsnOutputStream.OCTET_STRING: out.writeOctetString(((BBacnetOctetString)value).getBytes()); break;
      case AsnOutputStream.CHARACTER_STRING: out.writeCharacterString(value.toString()); break;
      case AsnOutputStream.BIT_STRING: out.writeBitString((BBacnetBitString)value); break;
      case AsnOutputStream.ENUMERATED: out.writeEnumerated(((BEnum)value).getOrdinal()); break;
      case AsnOutputStream.OBJECT_IDENTIFIER: out.writeObjectIdentifier((BBacnetObjectIdentifier)value); break;
      default: throw new IllegalArgumentException("ASN type " + asnType + " is not written here");
    }
    return out.toByteArray();
  }
}
