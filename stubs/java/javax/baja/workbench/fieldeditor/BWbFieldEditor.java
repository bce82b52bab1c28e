// Stand-in for the host framework's field editor: an editor of one value that can be read-only.
// makeFor picks the editor of a value: the type named by the context's fieldEditor facet, else an
// agent registered on the value's type (or a supertype), else a sheet of its properties for a
// complex and a text field for a simple (com.tridium.workbench.fieldeditors, propsheet).
package javax.baja.workbench.fieldeditor;

import java.util.List;

import com.tridium.workbench.fieldeditors.BSimpleFE;
import com.tridium.workbench.fieldeditors.BStringFE;
import com.tridium.workbench.propsheet.BFieldEditorSheet;

import javax.baja.registry.Agents;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor extends BWbEditor
{
  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) { }

  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  /** The field editor of the value, loaded with it. */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe;
    BObject spec = cx == null ? null : cx.getFacet(BFacets.FIELD_EDITOR);
    List<Type> agents = Agents.on(value.getType(), BWbFieldEditor.class);
    if (spec != null) fe = (BWbFieldEditor)Sys.getType(spec.toString()).getInstance();
    else if (!agents.isEmpty()) fe = (BWbFieldEditor)agents.get(0).getInstance();
    else if (value instanceof BComplex) fe = new BFieldEditorSheet();
    else fe = value instanceof BString ? new BStringFE() : new BSimpleFE();
    fe.loadValue(value, cx);
    return fe;
  }

  /** A dialog of the value's field editor; the value saved from it, or null where it is cancelled. */
  public static BObject dialog(BWidget owner, String title, BObject value, Context cx) throws Exception
  {
    BWbFieldEditor fe = makeFor(value.isComplex() ? value.asValue().newCopy() : value, cx);
    BDialog d = new BDialog(owner, title, true, fe);
    d.setButtons(BDialog.OK_CANCEL);
    d.open();
    return d.getResult() == BDialog.OK ? fe.saveValue() : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  private boolean readonly;
}
