// Stand-in for the host framework's column of a table: how it reads a row; here the one column
// there is, the slot path of a component row (as text).
package javax.baja.collection;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

public final class Column
{
  Column() { }

  BObject get(Object row) { return row instanceof BComponent ? BString.make(((BComponent)row).getSlotPath().toString()) : null; }
}
