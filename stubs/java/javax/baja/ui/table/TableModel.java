// Stand-in for the host framework's table model: the columns and rows a table shows. Nothing is
// drawn, so a table reads its model whenever it is shown and updateTable has nothing to repaint.
package javax.baja.ui.table;

import javax.baja.gx.BImage;

public abstract class TableModel
{
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract int getRowCount();
  public abstract Object getValueAt(int row, int col);

  public BImage getRowIcon(int row) { return null; }
  public void updateTable() { }
}
