// Stand-in for the host framework's manager column: a column of a manager's table and of its edit
// rows. Its flags say whether it is EDITABLE in the edit dialog, UNSEEN in the table, READONLY in
// the dialog. get gives its value for a row of the table (a component, or a discovered object);
// toEditor makes the editor of the edit rows' cells at the column's index and fromEditor puts the
// edited value back into the cells; save sets a cell's value into the row's target.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class MgrColumn
{
  public static final int EDITABLE = 1;
  public static final int UNSEEN = 2;
  public static final int READONLY = 4;

  protected MgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
    this.flags = flags;
  }

  public String getDisplayName() { return displayName; }
  public int getFlags() { return flags; }
  public boolean isEditable() { return (flags & EDITABLE) != 0; }
  public BAbstractManager getManager() { return manager; }

  /** The column's value for a row of the table: a component, or a discovered object. */
  public abstract Object get(Object row);

  public String toDisplayString(Object row, Object value, Context cx)
  {
    if (value == null) return "";
    return value instanceof BObject ? ((BObject)value).toString(cx) : value.toString();
  }

  /** Sets the value into the row's target; a column with no property sets nothing. */
  public void save(MgrEditRow row, BValue value, Context cx) throws Exception { }

  /** The field editor of the rows' cells, or null where they differ in type. */
  public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor current)
  {
    BValue v = rows[0].getCell(index);
    for (MgrEditRow r : rows) if (v == null || r.getCell(index) == null || r.getCell(index).getClass() != v.getClass()) return null;
    BWbFieldEditor fe = BWbFieldEditor.makeFor(v, new BasicContext(null, facets(rows[0])));
    if ((flags & READONLY) != 0) fe.setReadonly(true);
    return fe;
  }

  /** Puts the editor's value into the rows' cells. */
  public void fromEditor(MgrEditRow[] rows, int index, BWbEditor editor) throws Exception
  {
    BValue v = (BValue)editor.saveValue();
    for (MgrEditRow r : rows) r.setCell(index, rows.length > 1 ? v.newCopy(true) : v);
  }

  BFacets facets(MgrEditRow row) { return BFacets.NULL; }

  BAbstractManager manager;
  private final String displayName;
  private final int flags;

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  /** A property of the row. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags)
    {
      super(prop.getDefaultDisplayName(null), flags);
      this.prop = prop;
    }

    public Object get(Object row) { return ((BComplex)row).get(prop.getName()); }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      return super.toDisplayString(row, value, new BasicContext(cx, ((BComplex)row).getSlotFacets(prop)));
    }

    public void save(MgrEditRow row, BValue value, Context cx) { row.getTarget().set(prop, value, cx); }

    BFacets facets(MgrEditRow row) { return row.getTarget().getSlotFacets(prop); }

    protected Property prop;
  }

  /** A property reached from the row through the properties before it. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] props, int flags) { this(props[props.length - 1].getDefaultDisplayName(null), props, flags); }
    public PropPath(String displayName, Property[] props, int flags)
    {
      super(displayName, flags);
      this.props = props;
    }

    public Object get(Object row)
    {
      BComplex c = walk(getRowBase(row));
      return c == null ? null : c.get(props[props.length - 1].getName());
    }

    public void save(MgrEditRow row, BValue value, Context cx) { walk(getTargetBase(row)).set(props[props.length - 1], value, cx); }

    public BComplex getRowBase(Object row) { return (BComplex)row; }
    public BComplex getTargetBase(MgrEditRow row) { return row.getTarget(); }

    BFacets facets(MgrEditRow row)
    {
      BComplex c = walk(getTargetBase(row));
      return c == null ? BFacets.NULL : c.getSlotFacets(props[props.length - 1]);
    }

    /** The complex holding the path's last property, or null where a step is missing. */
    private BComplex walk(BComplex c)
    {
      for (int i = 0; c != null && i < props.length - 1; i++)
      {
        BValue v = c.get(props[i].getName());
        c = v instanceof BComplex ? (BComplex)v : null;
      }
      return c;
    }

    protected Property[] props;
  }

  /** The name of the row's component; edited for one row at a time. */
  public static class Name extends MgrColumn
  {
    public Name() { super("Name", EDITABLE); }

    public Object get(Object row) { return BString.make(((BComplex)row).getName()); }

    public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor current)
    {
      return rows.length == 1 ? BWbFieldEditor.makeFor(BString.make(rows[0].getName())) : null;
    }

    public void fromEditor(MgrEditRow[] rows, int index, BWbEditor editor) throws Exception
    {
      rows[0].setName(editor.saveValue().toString());
    }
  }

  /** The kind of the row's component, as the manager's model names it; a chosen kind is set on the edit rows. */
  public static class Type extends MgrColumn
  {
    public Type() { this(EDITABLE); }
    public Type(int flags) { super("Type", flags); }

    public Object get(Object row)
    {
      return row instanceof BComponent ? BString.make(getManager().getModel().toType((BComponent)row).getDisplayName()) : null;
    }

    /**
     * Gives null in this stub, so the edit dialog never shows a Type field and never calls
     * fromEditor for this column. In the framework, the edit dialog offers a choice among the
     * kinds the rows share.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor current) { return null; }

    public void fromEditor(MgrEditRow[] rows, int index, BWbEditor editor) throws Exception
    {
      MgrTypeInfo[] types = MgrEdit.getTypeIntersection(rows);
      MgrTypeInfo t = types[((BEnum)editor.saveValue()).getOrdinal()];
      for (MgrEditRow r : rows) r.setType(t);
    }
  }

  /** The slot path of the row's component below the manager's component. */
  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }

    public Object get(Object row)
    {
      String base = ((BComponent)getManager().getCurrentValue()).getSlotPath().getBody();
      String p = ((BComponent)row).getSlotPath().getBody();
      return BString.make(p.startsWith(base) ? p.substring(base.length()) : p);
    }
  }

  /** The row's text. */
  public static class ToString extends MgrColumn
  {
    public ToString(String displayName, int flags) { super(displayName, flags); }

    public Object get(Object row) { return BString.make(((BObject)row).toString(null)); }
  }
}
