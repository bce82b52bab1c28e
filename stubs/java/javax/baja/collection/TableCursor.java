// Stand-in for the host framework's cursor over the rows of a table, also iterated and streamed;
// cell reads a column of the current row.
package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.IterableCursor;

public interface TableCursor<T extends BIObject> extends IterableCursor<T>
{
  /** The value of the current row in the column. */
  default BObject cell(Column column) { return column.get(get()); }
}
