// Stand-in for the host framework's BACnet array: a component whose children are its elements, in
// order, of the element type it was made for.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetArray extends BComponent
{
  public BBacnetArray() { }
  public BBacnetArray(Type elementType) { this.elementType = elementType; }

  /** Adds an element at the end; one of another type than the array's is refused. */
  public void addElement(BValue v)
  {
    if (elementType != null && !v.getType().is(elementType)) throw new IllegalArgumentException(v.getType() + " is no " + elementType);
    add("element?", v);
  }

  public int getSize() { return getDynamicPropertiesArray().length; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetArray.class);
  private Type elementType;
}
