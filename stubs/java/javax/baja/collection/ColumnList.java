// Stand-in for the host framework's list of a table's columns.
package javax.baja.collection;

public final class ColumnList
{
  ColumnList(Column... columns) { this.columns = columns; }

  public Column get(int index) { return columns[index]; }

  /** The one column of a query's component rows: the slot path of each. */
  static final ColumnList SLOT_PATH = new ColumnList(new Column());

  private final Column[] columns;
}
