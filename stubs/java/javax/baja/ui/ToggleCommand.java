// Stand-in for the host framework's toggle command: a command with a selected state that invoking
// flips.
package javax.baja.ui;

import javax.baja.gx.BImage;

public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }
  public ToggleCommand(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description) { super(owner, label, icon, accelerator, description); }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  public CommandArtifact doInvoke() throws Exception
  {
    setSelected(!isSelected());
    return null;
  }

  private boolean selected;
}
