// Stand-in for the host framework's manager edit: the rows of components being added (new ones, made
// from a kind) or edited (existing ones). invoke prompts the edit dialog (BMgrEditDialog); when it
// is confirmed the changed cells are saved into the components, existing ones are renamed and new
// ones are added by the model.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;

public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String title)
  {
    this.manager = manager;
    this.title = title;
    this._ownerWidget = manager;
  }

  public BAbstractManager getManager() { return manager; }
  public String getTitle() { return title; }
  /** Whether the edit dialog opens with all its rows selected (its fields then edit them all). */
  public boolean getSelectAll() { return true; }

  /** A row for a new component of the first of the kinds. */
  public MgrEditRow addRow(Object discovery, MgrTypeInfo[] types) throws Exception
  {
    MgrEditRow r = new MgrEditRow(this, discovery, manager.getModel().newInstance(types[0]), types, types[0].getDisplayName(), true);
    rows.add(r);
    return r;
  }

  /** A row for an existing component. */
  public MgrEditRow addRow(BComponent component)
  {
    MgrEditRow r = new MgrEditRow(this, null, component, new MgrTypeInfo[] { manager.getModel().toType(component) }, component.getName(), false);
    rows.add(r);
    return r;
  }

  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }

  /** Refuses a row by throwing. */
  public void validate(MgrEditRow row) throws Exception { }

  /** Where new components are added: the manager's component. */
  public BComponent getAddContainer() { return (BComponent)manager.getCurrentValue(); }

  public CommandArtifact invoke(Context cx) throws Exception
  {
    if (rows.isEmpty() || !prompt()) return null;
    MgrColumn[] cols = manager.getModel().getColumns();
    List<MgrEditRow> added = new ArrayList<>();
    for (MgrEditRow r : rows)
    {
      for (int i = 0; i < cols.length; i++) if (cols[i].isEditable() && r.isChanged(i)) cols[i].save(r, r.getCell(i), cx);
      if (r.isNew()) added.add(r);
      else if (!r.getName().equals(r.getTarget().getName())) ((BComponent)r.getTarget().getParent()).rename(r.getTarget().getPropertyInParent(), r.getName(), cx);
    }
    return added.isEmpty() ? null : manager.getModel().addInstances(added.toArray(new MgrEditRow[0]), cx);
  }

  /** The edit dialog; true where it is confirmed. */
  public boolean prompt() throws Exception
  {
    BMgrEditDialog d = new BMgrEditDialog(_ownerWidget, this, getRows());
    d.open();
    return d.getResult() == BDialog.OK;
  }

  /** The kinds all the rows can take, matched by their text. */
  public static MgrTypeInfo[] getTypeIntersection(MgrEditRow[] rows)
  {
    if (rows.length == 0) return new MgrTypeInfo[0];
    List<MgrTypeInfo> l = new ArrayList<>(Arrays.asList(rows[0].getTypes()));
    for (MgrEditRow r : rows) l.removeIf(t -> Arrays.stream(r.getTypes()).noneMatch(u -> u.toString().equals(t.toString())));
    return l.toArray(new MgrTypeInfo[0]);
  }

  protected BWidget _ownerWidget;
  private final BAbstractManager manager;
  private final String title;
  private final List<MgrEditRow> rows = new ArrayList<>();
}
