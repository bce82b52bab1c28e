// Stand-in for the host framework's cursor over the rows of a table.
package javax.baja.collection;

import javax.baja.sys.Cursor;

public interface TableCursor<T> extends Cursor<T>
{
}
