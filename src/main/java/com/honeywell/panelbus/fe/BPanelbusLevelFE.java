/*
 * Edits an integer in which one sentinel value means "unspecified", using a check box next to an
 * inner integer field editor. doLoadValue reads the sentinel and a display default from the
 * context facets into the nullValue and defaultValue fields. It then ticks the box when the stored
 * value equals the sentinel. While the box is ticked, NullToggle locks the inner editor and shows
 * the default. doSaveValue returns the sentinel when the box is ticked, or the inner editor's
 * value when it is not.
 */
package com.honeywell.panelbus.fe;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BPanelbusLevelFE
  extends BWbFieldEditor
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusLevelFE.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private static final Lexicon lex = Lexicon.make(BPanelbusLevelFE.class);
  
  public BPanelbusLevelFE()
  {
    nullToggle = new NullToggle(this);
    // Clicking the check box runs NullToggle.setSelected, which masks or unmasks the inner editor.
    isNull.setCommand(nullToggle, false, false);
    
    editPane = new BGridPane(3);
    editPane.setHalign(BHalign.left);

    valueEditor = BWbFieldEditor.makeFor(BInteger.DEFAULT);

    linkTo("lk0",
           valueEditor, BWbFieldEditor.pluginModified,
           setModified);
    
    linkTo("lk1",
           valueEditor, BWbFieldEditor.actionPerformed,
           actionPerformed);
    
    // Ticking or clearing the box marks the whole editor modified, so a switch to or from
    // "unspecified" can be saved.
    linkTo("lk2", 
           isNull, BCheckBox.selected,
           setModified);

    editPane.add("null", isNull);
    editPane.add("editor", valueEditor);

    setContent(editPane);
  }

  protected void doSetReadonly(boolean readonly)
  { 
    isNull.setEnabled(!readonly);
    valueEditor.setReadonly(readonly);
  }

  @Override
  protected void doLoadValue(BObject obj, Context cx)
    throws Exception
  {
    // With no facets, the fallbacks give sentinel 255 and display default 0.
    nullValue = cx.getFacets().geti(NULL_VALUE_FACETS, DEFAULT_NULL_VALUE);
    defaultValue = cx.getFacets().geti(DEFAULT_VALUE_FACETS, DEFAULT_VALUE);

    // With the default facets, a stored 255 ticks the box and shows a read-only 0. A stored 7
    // clears the box and shows an editable 7.
    if (((BInteger)obj).getInt() == nullValue)
    {
      isNull.setSelected(true);
      valueEditor.setReadonly(true);
      valueEditor.loadValue(BInteger.make(defaultValue), cx);
    }
    else
    {
      isNull.setSelected(false);
      valueEditor.setReadonly(false);
      valueEditor.loadValue(obj, cx);
    }
  }

  @Override
  protected BObject doSaveValue(BObject obj, Context cx)
    throws CannotSaveException, Exception
  {
    // Saving starts from the sentinel and replaces it only when the box is clear. A typed value
    // equal to the sentinel, such as 255, therefore loads back as unspecified.
    BInteger value = BInteger.make(nullValue);
    if (!isNull.isSelected())
    {
      value = (BInteger)valueEditor.saveValue(cx);
    }
    return value;
  }

  
  /**
   * Null toggle.
   */
  class NullToggle
    extends ToggleCommand
  {
    @Override
    public void setSelected(boolean selected)
    {
      super.setSelected(selected);

      // The value editor may not exist yet while the editor is being constructed.
      if (valueEditor == null) return;
      
      // An editor that is read-only as a whole keeps the inner editor locked even when the box is
      // cleared.
      if (selected || isReadonly())
      {
        // mask the value editor
        valueEditor.setReadonly(true);
        // The masked editor shows defaultValue as last read from the facets during load.
        valueEditor.loadValue(BInteger.make(defaultValue), getCurrentContext());
      }
      else
        valueEditor.setReadonly(false);
    }

    NullToggle(BWidget owner) { super(owner, "null"); }
  }

  protected BGridPane editPane;
  protected BCheckBox isNull = new BCheckBox(lex.getText("level.unspecified"));
  protected NullToggle nullToggle;
  protected BWbFieldEditor valueEditor;
  
  /* The value that represents null. */
  public static final int DEFAULT_NULL_VALUE = 255;
  public static final String NULL_VALUE_FACETS = "nullValue";
  
  /* The value to be displayed when the isNull check box is checked. */
  public static final int DEFAULT_VALUE = 0;
  public static final String DEFAULT_VALUE_FACETS = "defaultValue";
  
  protected int nullValue = DEFAULT_NULL_VALUE;
  protected int defaultValue = DEFAULT_VALUE;
}
