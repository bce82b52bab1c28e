// Stand-in for the host framework's cursor over the rows of a table, also iterated and streamed.
package javax.baja.collection;

import javax.baja.sys.IterableCursor;

public interface TableCursor<T> extends IterableCursor<T>
{
}
