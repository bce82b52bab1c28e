// Stand-in for the host framework's manager model: the columns of a manager's table, the components
// it shows (those of the included types below the manager's component: its children, or all its
// descendants while the controller's allDescendants is on), the kinds of components it makes, and
// how new ones are added.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

public class MgrModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name() }; }

  public MgrColumn[] getColumns()
  {
    if (columns == null)
    {
      columns = makeColumns();
      for (MgrColumn c : columns) c.manager = manager;
    }
    return columns;
  }

  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }
  /** The type of a new folder, or null where the manager makes none. */
  public Type getFolderType() { return null; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }
  public MgrTypeInfo toType(BComponent component) { return MgrTypeInfo.make(component.getType()); }

  /** Adds the rows' components to the edit's container under the rows' names. */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
  {
    BComponent[] values = new BComponent[rows.length];
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; i++) { values[i] = rows[i].getTarget(); names[i] = rows[i].getName(); }
    new Mark(values, names).moveTo(rows[0].getEdit().getAddContainer(), cx);
    return null;
  }

  public BMgrTable getTable()
  {
    if (table == null) table = new BMgrTable(this);
    return table;
  }

  /** The components the table shows. */
  public BComponent[] getComponents()
  {
    List<BComponent> l = new ArrayList<>();
    collect((BComponent)manager.getCurrentValue(), manager.getController().allDescendants.isSelected(), l);
    return l.toArray(new BComponent[0]);
  }

  private void collect(BComponent parent, boolean deep, List<BComponent> l)
  {
    for (BComponent c : parent.getChildComponents())
    {
      for (Type t : getIncludeTypes()) if (c.getType().is(t)) { l.add(c); break; }
      if (deep) collect(c, true, l);
    }
  }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BMgrTable table;
}
