// Stand-in for the host framework's text drop-down: a text field with a list of choices; choosing or
// typing (done by the host, see com.tridium.ui.UiEnv) fires valueModified.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BTextDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  /**
   * Columns are ignored here; the host's drop-down sizes its field by them.
   */
  public BTextDropDown(String text, int columns, boolean editable)
  {
    add("_editor", new BTextField(text));
    add("_list", new BList());
    getEditor().setEditable(editable);
  }

  public BTextField getEditor() { return (BTextField)get("_editor"); }
  public BList getList() { return (BList)get("_list"); }
  public String getText() { return getEditor().getText(); }
  public void setText(String text) { getEditor().setText(text); }
  public boolean isDropDownEnabled() { return dropDownEnabled; }
  public void setDropDownEnabled(boolean enabled) { dropDownEnabled = enabled; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextDropDown.class);
  private boolean dropDownEnabled = true;
}
