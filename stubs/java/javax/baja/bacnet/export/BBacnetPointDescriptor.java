// Stand-in for the host framework's BACnet point descriptor: exports a control point, with the
// status flags it shows and the priority inputs a BACnet write may reach.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.control.BControlPoint;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetPointDescriptor extends BBacnetExportDescriptor
{
  public static final Property bacnetStatusFlags = newProperty(0, BBacnetBitString.make(new boolean[4]), null);
  public BBacnetBitString getBacnetStatusFlags() { return (BBacnetBitString)get(bacnetStatusFlags); }
  public void setBacnetStatusFlags(BBacnetBitString v) { set(bacnetStatusFlags, v, null); }

  /** The priority inputs ("in1,in8") BACnet writes reach; empty while the object is read only. */
  public static final Property bacnetWritable = newProperty(0, "", null);
  public String getBacnetWritable() { return getString(bacnetWritable); }
  public void makeWritable(BString inputs) { setString(bacnetWritable, inputs.getString(), null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointDescriptor.class);

  /** The exported point, or null when the ord resolves to no control point. */
  public BControlPoint getPoint()
  {
    BObject o = getObject();
    return o instanceof BControlPoint ? (BControlPoint)o : null;
  }
}
