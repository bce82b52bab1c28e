// Stand-in for the host framework's BACnet list: a component whose children are the elements of the
// list, in the order they were added.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetListOf extends BComponent
{
  public void addListElement(BValue v, Context cx) { add("element?", v, 0, cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetListOf.class);
}
