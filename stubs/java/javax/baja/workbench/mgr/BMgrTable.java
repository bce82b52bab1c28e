// Stand-in for the host framework's manager table: the components of a manager's model, one row
// each, in the columns the table shows (those not UNSEEN); reload reads the components again.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

public class BMgrTable extends BTable
{
  BMgrTable(MgrModel model) { super(new Rows(model)); }

  public void reload() { ((Rows)getModel()).rows = ((Rows)getModel()).model.getComponents(); }
  public BComponent getComponentAt(int row) { return ((Rows)getModel()).rows[row]; }

  public BComponent[] getSelectedComponents()
  {
    List<BComponent> l = new ArrayList<>();
    for (int r : getSelectedRows()) if (r < getModel().getRowCount()) l.add(getComponentAt(r));
    return l.toArray(new BComponent[0]);
  }

  public void selectByName(String[] names)
  {
    List<Integer> sel = new ArrayList<>();
    BComponent[] rows = ((Rows)getModel()).rows;
    for (int i = 0; i < rows.length; i++) if (Arrays.asList(names).contains(rows[i].getName())) sel.add(i);
    setSelectedRows(sel.stream().mapToInt(Integer::intValue).toArray());
  }

  static final class Rows extends TableModel
  {
    Rows(MgrModel model) { this.model = model; }

    private MgrColumn[] shown()
    {
      return Arrays.stream(model.getColumns()).filter(c -> (c.getFlags() & MgrColumn.UNSEEN) == 0).toArray(MgrColumn[]::new);
    }

    public int getColumnCount() { return shown().length; }
    public String getColumnName(int col) { return shown()[col].getDisplayName(); }
    public int getRowCount() { return rows.length; }

    public Object getValueAt(int row, int col)
    {
      MgrColumn c = shown()[col];
      return c.toDisplayString(rows[row], c.get(rows[row]), null);
    }

    final MgrModel model;
    BComponent[] rows = new BComponent[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);
}
