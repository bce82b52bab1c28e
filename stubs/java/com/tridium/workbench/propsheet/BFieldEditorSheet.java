// Stand-in for the host framework's field editor sheet: the field editor of a complex value, one
// field editor per property that is not hidden, named as the property (a child component only where
// its facets name its field editor),
// made for its value with the property's facets and read-only where the property is. Saving sets
// each changed simple value into the complex; a struct's own sheet saves into the struct in place.
package com.tridium.workbench.propsheet;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFieldEditorSheet extends BWbFieldEditor
{
  public void doLoadValue(BObject value, Context cx)
  {
    BComplex c = (BComplex)value;
    BGridPane pane = new BGridPane(2);
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      BFacets f = c.getSlotFacets(p);
      if (v == null || v instanceof BComponent && f.get(BFacets.FIELD_EDITOR) == null || Flags.isHidden(c, p)) continue;
      BWbFieldEditor fe = makeFor(v, new BasicContext(null, f));
      if (isReadonly() || Flags.isReadonly(c, p)) fe.setReadonly(true);
      pane.add(p.getName(), fe);
      linkTo("lk?", fe, pluginModified, setModified);
    }
    setContent(pane);
  }

  /** A read-only sheet makes each of its field editors read-only. */
  protected void doSetReadonly(boolean readonly)
  {
    if (readonly && getContent() != null) for (BWbFieldEditor fe : getContent().getChildren(BWbFieldEditor.class)) fe.setReadonly(true);
  }

  public BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BComplex c = (BComplex)value;
    for (BWbFieldEditor fe : getContent().getChildren(BWbFieldEditor.class))
    {
      Property p = c.getProperty(fe.getName());
      if (p == null || fe.isReadonly() || !fe.isModified()) continue;
      BObject v = fe.saveValue();
      if (v != c.get(p) && !v.equals(c.get(p))) c.set(p, (BValue)v, cx);
    }
    return value;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFieldEditorSheet.class);
}
