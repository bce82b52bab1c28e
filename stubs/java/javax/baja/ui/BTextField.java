// Stand-in for the host framework's text field: its text, editable or not; typing (done by the host,
// see com.tridium.ui.UiEnv) fires textModified.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTextField extends BWidget
{
  public static final Topic textModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public BTextField() { }
  public BTextField(String text) { this.text = text; }

  public String getText() { return text; }
  public void setText(String text) { this.text = text == null ? "" : text; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }
  /**
   * Ignored here; the host's field is sized by it.
   */
  public void setVisibleColumns(int columns) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);
  private String text = "";
  private boolean editable = true;
}
