// Stand-in for the host framework's BACnet object identifier: an object type and an instance
// number, written "<type>:<instance>" (a standard type by its tag, another by its number).
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier extends BSimple
{
  /** The largest instance number; with it an identifier names no object yet. */
  public static final int UNCONFIGURED_INSTANCE = 0x3FFFFF;

  public static BBacnetObjectIdentifier make(int objectType, int instanceNumber) { return new BBacnetObjectIdentifier(objectType, instanceNumber); }
  private BBacnetObjectIdentifier(int objectType, int instanceNumber) { this.objectType = objectType; this.instanceNumber = instanceNumber; }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instanceNumber; }
  public boolean isValid() { return instanceNumber >= 0 && instanceNumber < UNCONFIGURED_INSTANCE; }

  public String encodeToString() { return BBacnetObjectType.tag(objectType) + ':' + instanceNumber; }

  public BObject decodeFromString(String s)
  {
    int colon = s.indexOf(':');
    String t = s.substring(0, colon).trim();
    int type = Character.isDigit(t.charAt(0)) ? Integer.parseInt(t) : BBacnetObjectType.DEFAULT.getRange().tagToOrdinal(t);
    return make(type, Integer.parseInt(s.substring(colon + 1).trim()));
  }

  public boolean equals(Object o) { return o instanceof BBacnetObjectIdentifier && ((BBacnetObjectIdentifier)o).objectType == objectType && ((BBacnetObjectIdentifier)o).instanceNumber == instanceNumber; }
  public int hashCode() { return (objectType << 22) | instanceNumber; }

  public static final BBacnetObjectIdentifier DEFAULT = make(BBacnetObjectType.DEVICE, UNCONFIGURED_INSTANCE);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);
  private final int objectType;
  private final int instanceNumber;
}
