// Stand-in for the host framework's check box: a toggle button with a text; a click fires selected.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BCheckBox extends BToggleButton
{
  public static final Topic selected = newTopic(0, null);

  public BCheckBox(String text) { super(text); }

  public boolean getSelected() { return isSelected(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBox.class);
}
