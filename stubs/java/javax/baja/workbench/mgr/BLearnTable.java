// Stand-in for the host framework's learn table: the objects a manager's discovery found, one row
// each, in the learn's columns.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

public class BLearnTable extends BTable
{
  BLearnTable(MgrLearn learn) { super(new Rows(learn)); }

  public Object getObjectAt(int row) { return ((Rows)getModel()).learn.getRoots()[row]; }

  static final class Rows extends TableModel
  {
    Rows(MgrLearn learn) { this.learn = learn; }

    public int getColumnCount() { return learn.getColumns().length; }
    public String getColumnName(int col) { return learn.getColumns()[col].getDisplayName(); }
    public int getRowCount() { return learn.getRoots().length; }

    public Object getValueAt(int row, int col)
    {
      MgrColumn c = learn.getColumns()[col];
      Object o = learn.getRoots()[row];
      return c.toDisplayString(o, c.get(o), null);
    }

    final MgrLearn learn;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnTable.class);
}
