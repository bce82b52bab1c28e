// Stand-in for the host framework's table cell renderer: the background a cell would be drawn on.
package javax.baja.ui.table;

import javax.baja.gx.BBrush;

public class TableCellRenderer
{
  public BBrush getBackground(Cell cell) { return null; }

  /** The cell being drawn. */
  public static class Cell
  {
    public Cell(int row, int column) { this.row = row; this.column = column; }
    public final int row, column;
  }
}
