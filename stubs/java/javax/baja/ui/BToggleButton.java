// Stand-in for the host framework's toggle button: selected or not, the state held by its toggle
// command where it has one.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToggleButton extends BAbstractButton
{
  public BToggleButton(ToggleCommand command) { super(null, command); }
  protected BToggleButton(String text) { super(text, null); }

  public boolean isSelected() { return getCommand() instanceof ToggleCommand ? ((ToggleCommand)getCommand()).isSelected() : selected; }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
    if (getCommand() instanceof ToggleCommand && ((ToggleCommand)getCommand()).isSelected() != selected) ((ToggleCommand)getCommand()).setSelected(selected);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);
  private boolean selected;
}
