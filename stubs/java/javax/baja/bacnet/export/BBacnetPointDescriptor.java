// Stand-in for the host framework's BACnet point descriptor: exports a control point, with the
// status flags it shows and the priority inputs a BACnet write may reach. While it runs it follows
// its point: the status flags are those of the point's status (in alarm, fault, overridden) and of
// its out-of-service extension (out of service).
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.control.BControlPoint;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetPointDescriptor extends BBacnetExportDescriptor
{
  public static final int IN_ALARM = 0, FAULT = 1, OVERRIDDEN = 2, OUT_OF_SERVICE = 3;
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

  public void started() throws Exception
  {
    BControlPoint p = getPoint();
    if (p != null) pointWatch.subscribe(p);
    updateStatusFlags();
  }

  public void stopped() throws Exception { pointWatch.unsubscribeAll(); }

  private void updateStatusFlags()
  {
    BControlPoint p = getPoint();
    if (p == null) return;
    BStatus s = p.getStatus();
    BOutOfServiceExt[] oos = p.getChildren(BOutOfServiceExt.class);
    BBacnetBitString flags = BBacnetBitString.make(new boolean[] { s.isAlarm(), s.isFault(), s.isOverridden(), oos.length > 0 && oos[0].getOutOfService() });
    if (!flags.equals(getBacnetStatusFlags())) setBacnetStatusFlags(flags);
  }

  private final Subscriber pointWatch = new Subscriber()
  {
    public void event(BComponentEvent e) { updateStatusFlags(); }
  };
}
