// Stand-in for the host framework's manager edit dialog: one field editor per editable column of the
// manager's model, named as the column, over the rows it edits; OK and Cancel. On OK each editor
// the user modified is read back into the rows' cells by its column and each row of the edit is
// validated: an error is shown and the dialog stays open.
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;

public class BMgrEditDialog extends BDialog
{
  public BMgrEditDialog() { this(null, null, new MgrEditRow[0]); }

  public BMgrEditDialog(BWidget owner, MgrEdit edit, MgrEditRow[] rows)
  {
    super(owner, title(edit, rows), true);
    this.edit = edit;
    this.rows = rows;
    cols = edit == null ? new MgrColumn[0] : edit.getManager().getModel().getColumns();
    BGridPane pane = new BGridPane(2);
    for (int i = 0; i < cols.length && rows.length > 0; i++)
    {
      BWbEditor e = cols[i].isEditable() ? cols[i].toEditor(rows, i, null) : null;
      if (e == null) continue;
      editors.put(i, e);
      pane.add(cols[i].getDisplayName(), e);
    }
    setContent(pane);
    setButtons(OK_CANCEL);
  }

  private static String title(MgrEdit edit, MgrEditRow[] rows)
  {
    StringBuilder names = new StringBuilder(edit == null ? "" : edit.getTitle());
    for (int i = 0; i < rows.length; i++) names.append(i == 0 ? " " : ", ").append(rows[i].getName());
    return names.toString();
  }

  protected void buttonPressed(int button)
  {
    if (button == OK)
    {
      try
      {
        for (Map.Entry<Integer, BWbEditor> e : editors.entrySet()) if (e.getValue().isModified()) cols[e.getKey()].fromEditor(rows, e.getKey(), e.getValue());
        for (MgrEditRow r : edit.getRows()) edit.validate(r);
      }
      catch (Exception e)
      {
        BDialog.error(this, getTitle(), e.getMessage() != null ? e.getMessage() : e.toString(), null);
        return;
      }
    }
    super.buttonPressed(button);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrEditDialog.class);
  private final MgrEdit edit;
  private final MgrEditRow[] rows;
  private final MgrColumn[] cols;
  private final Map<Integer, BWbEditor> editors = new LinkedHashMap<>();
}
