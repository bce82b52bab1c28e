// Stand-in for the host framework's table: rows read through a cursor; a query answers with one.
package javax.baja.collection;

import java.util.List;

import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BITable<T extends BIObject> extends BInterface
{
  TableCursor<T> cursor();

  /** The columns of the rows: here the slot path of each (component) row. */
  default ColumnList getColumns() { return ColumnList.SLOT_PATH; }

  Type TYPE = Sys.loadType(BITable.class);

  /** A table over a list of rows. */
  final class ListTable<T extends BIObject> extends BObject implements BITable<T>
  {
    public ListTable(List<T> rows) { this.rows = rows; }

    public TableCursor<T> cursor()
    {
      return new TableCursor<T>()
      {
        public boolean next() { return ++i < rows.size(); }
        public T get() { return rows.get(i); }
        private int i = -1;
      };
    }

    public int size() { return rows.size(); }
    private final List<T> rows;
  }
}
