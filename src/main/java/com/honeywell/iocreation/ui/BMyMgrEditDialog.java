package com.honeywell.iocreation.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 * Edit dialog of the IO creation tool's point managers: the field editors of the edit's rows, all
 * of them when selectAll is set, else the first one. The managers read getResult() (1 = OK) and
 * then apply the edit.
 */
public class BMyMgrEditDialog extends BMgrEditDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMyMgrEditDialog.class);

  /**
   * The no-argument constructor lets the type system make an instance of the type.
   */
  public BMyMgrEditDialog()
  {
  }

  public BMyMgrEditDialog(BWidget owner, MgrEdit edit, boolean selectAll)
  {
    // With selectAll false and three rows, only the first row's editors are shown.
    super(owner, edit, selectAll ? edit.getRows() : firstRow(edit.getRows()));
  }

  /**
   * Arrays with one row or none are passed through as they are. Longer arrays are cut down to
   * their first row.
   */
  private static MgrEditRow[] firstRow(MgrEditRow[] rows)
  {
    return rows.length > 1 ? new MgrEditRow[] { rows[0] } : rows;
  }
}
