// Stand-in for the host framework's property sheet: the view of a component's (or a struct's)
// properties as a field editor sheet; saving writes the changed fields into it.
package com.tridium.workbench.propsheet;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public class BPropertySheet extends BWbComponentView
{
  protected void doLoadValue(BObject value, Context cx)
  {
    BFieldEditorSheet sheet = new BFieldEditorSheet();
    sheet.loadValue(value, cx);
    setContent(sheet);
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    ((BFieldEditorSheet)getContent()).saveValue(cx);
    return value;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
}
