// Stand-in for the host framework's manager edit row: one component being added or edited, its name,
// its kind and one cell per column of the manager's model, read from the component when the row is
// made. The edit saves the cells that changed into the component (its target) when it is confirmed.
package javax.baja.workbench.mgr;

import java.util.Arrays;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  MgrEditRow(MgrEdit edit, Object discovery, BComponent target, MgrTypeInfo[] types, String name, boolean isNew)
  {
    this.edit = edit;
    this.discovery = discovery;
    this.types = types;
    this.type = types.length > 0 ? types[0] : null;
    this.name = name;
    this.isNew = isNew;
    load(target);
  }

  private void load(BComponent target)
  {
    this.target = target;
    MgrColumn[] cols = getManager().getModel().getColumns();
    cells = new BValue[cols.length];
    originals = new BValue[cols.length];
    for (int i = 0; i < cols.length; i++)
    {
      Object v = cols[i].get(target);
      cells[i] = copy(v);
      originals[i] = copy(v);
    }
  }

  private static BValue copy(Object v) { return v instanceof BValue ? ((BValue)v).newCopy(true) : null; }

  public MgrEdit getEdit() { return edit; }
  public BAbstractManager getManager() { return edit.getManager(); }
  public BComponent getTarget() { return target; }
  public boolean isNew() { return isNew; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public void setDefaultName(String name) { this.name = name; }

  public MgrTypeInfo[] getTypes() { return types.clone(); }
  public MgrTypeInfo getType() { return type; }

  /** A new row of another kind gets a new component of that kind, its cells from it and, again, from the discovered object; the name stays. */
  public void setType(MgrTypeInfo type) throws Exception
  {
    boolean other = isNew && !type.toString().equals(this.type.toString());
    this.type = type;
    if (!other) return;
    String n = name;
    load(getManager().getModel().newInstance(type));
    if (discovery != null) getManager().getLearn().toRow(discovery, this);
    name = n;
  }

  public int getColumnIndex(MgrColumn col) { return Arrays.asList(getManager().getModel().getColumns()).indexOf(col); }

  public BValue getCell(int index) { return index < 0 ? null : cells[index]; }
  public BValue getCell(MgrColumn col) { return getCell(getColumnIndex(col)); }
  public void setCell(int index, BValue value) { cells[index] = value; }
  public void setCell(MgrColumn col, BValue value) { setCell(getColumnIndex(col), value); }

  /** Whether the cell holds another value than the component had. */
  boolean isChanged(int index)
  {
    BValue a = cells[index], b = originals[index];
    return a == null ? b != null : !a.equivalent(b);
  }

  private final MgrEdit edit;
  private final Object discovery;
  private final MgrTypeInfo[] types;
  private final boolean isNew;
  private MgrTypeInfo type;
  private String name;
  private BComponent target;
  private BValue[] cells, originals;
}
