// Stand-in for the host framework's table widget: a model and the selected rows; nothing is drawn,
// so its renderer and controller are not kept.
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public BTable(TableModel model) { this.model = model; }

  public TableModel getModel() { return model; }
  public void setCellRenderer(TableCellRenderer renderer) { }
  public void setController(TableController controller) { }
  public void setMultipleSelection(boolean multiple) { }
  public void ensureRowIsVisible(int row) { }
  public void sizeColumnsToFit() { }

  /** The selected rows, in the order they were selected. */
  public int[] getSelectedRows() { return selection.clone(); }
  public void setSelectedRows(int[] rows) { selection = rows.clone(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);
  private final TableModel model;
  private int[] selection = new int[0];
}
