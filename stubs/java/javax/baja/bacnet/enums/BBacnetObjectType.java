// Stand-in for the host framework's BACnet object type enum: the standard object types the
// project exports or reads, and the facets of an object identifier of one type.
package javax.baja.bacnet.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only these types have tags here; other standard types are written by number, unlike the
 * framework's enum, which tags them all.
 */
@NiagaraEnum(range = {
  @Range(value = "analogInput", ordinal = 0), @Range(value = "analogOutput", ordinal = 1), @Range(value = "analogValue", ordinal = 2),
  @Range(value = "binaryInput", ordinal = 3), @Range(value = "binaryOutput", ordinal = 4), @Range(value = "binaryValue", ordinal = 5),
  @Range(value = "calendar", ordinal = 6), @Range(value = "device", ordinal = 8), @Range(value = "file", ordinal = 10),
  @Range(value = "loop", ordinal = 12), @Range(value = "multiStateInput", ordinal = 13), @Range(value = "multiStateOutput", ordinal = 14),
  @Range(value = "notificationClass", ordinal = 15), @Range(value = "schedule", ordinal = 17), @Range(value = "multiStateValue", ordinal = 19),
  @Range(value = "eventLog", ordinal = 25), @Range(value = "structuredView", ordinal = 29) })
public final class BBacnetObjectType extends BFrozenEnum
{
  public static final int ANALOG_INPUT = 0, ANALOG_OUTPUT = 1, ANALOG_VALUE = 2, BINARY_INPUT = 3, BINARY_OUTPUT = 4,
    BINARY_VALUE = 5, CALENDAR = 6, DEVICE = 8, FILE = 10, LOOP = 12, MULTI_STATE_INPUT = 13, MULTI_STATE_OUTPUT = 14,
    NOTIFICATION_CLASS = 15, SCHEDULE = 17, MULTI_STATE_VALUE = 19, EVENT_LOG = 25, STRUCTURED_VIEW = 29;

  public static final BBacnetObjectType device = new BBacnetObjectType(DEVICE);

  /** The tag of a standard type, else its number. */
  public static String tag(int objectType) { return device.getRange().getTag(objectType); }

  /** The facets of an object identifier property that holds objects of one type. */
  public static BFacets getObjectIdFacets(int objectType) { return BFacets.make("objectType", BInteger.make(objectType)); }

  private BBacnetObjectType(int ordinal) { super(ordinal); }

  public static final BBacnetObjectType DEFAULT = device;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectType.class);
}
