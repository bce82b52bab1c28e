// Stand-in for the host framework's field editors of simple values: the value's text in a text
// field (a drop-down of the range's tags for an enum); saving reads the text as the value's type
// reads it.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BSimpleFE extends BWbFieldEditor
{
  protected void doLoadValue(BObject value, Context cx)
  {
    String text = ((BSimple)value).encodeToString();
    if (value instanceof BEnum)
    {
      if (!(getContent() instanceof BTextDropDown))
      {
        setContent(new BTextDropDown("", 15, true));
        linkTo("lk0", getContent(), BTextDropDown.valueModified, setModified);
      }
      BTextDropDown dd = (BTextDropDown)getContent();
      BEnumRange range = ((BEnum)value).getRange();
      dd.getList().removeAllItems();
      for (int o : range.getOrdinals()) dd.getList().addItem(range.getTag(o));
      dd.setText(text);
    }
    else
    {
      if (!(getContent() instanceof BTextField))
      {
        setContent(new BTextField());
        linkTo("lk0", getContent(), BTextField.textModified, setModified);
      }
      ((BTextField)getContent()).setText(text);
    }
    doSetReadonly(isReadonly());
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BWidget w = getContent();
    return ((BSimple)value).decodeFromString(w instanceof BTextDropDown ? ((BTextDropDown)w).getText() : ((BTextField)w).getText());
  }

  protected void doSetReadonly(boolean readonly)
  {
    BWidget w = getContent();
    if (w instanceof BTextDropDown) { ((BTextDropDown)w).getEditor().setEditable(!readonly); ((BTextDropDown)w).setDropDownEnabled(!readonly); }
    else if (w instanceof BTextField) ((BTextField)w).setEditable(!readonly);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleFE.class);
}
