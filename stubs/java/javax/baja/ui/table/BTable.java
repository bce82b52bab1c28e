// Stand-in for the host framework's table widget: a model, the selected rows, a renderer and a
// controller; nothing is drawn.
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public BTable(TableModel model) { this.model = model; }

  public TableModel getModel() { return model; }
  public TableCellRenderer getCellRenderer() { return renderer; }
  public void setCellRenderer(TableCellRenderer renderer) { this.renderer = renderer; }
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
  private TableCellRenderer renderer = new TableCellRenderer();
  private int[] selection = new int[0];
}
