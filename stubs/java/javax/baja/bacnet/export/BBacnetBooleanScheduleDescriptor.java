// Stand-in for the host framework's BACnet boolean schedule descriptor: the data types a boolean
// schedule's present value may be exported as (BACnet boolean, or the enumerated binary PV).
package javax.baja.bacnet.export;

import javax.baja.sys.BEnumRange;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetBooleanScheduleDescriptor extends BBacnetScheduleDescriptor
{
  public static final BEnumRange BOOL_DATA_TYPE_RANGE = BEnumRange.make(new String[] { "boolean", "binaryPV" });

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBooleanScheduleDescriptor.class);
}
