// Stand-in for the host framework's command of a widget: a label and what it does when invoked. An
// error it throws is shown in an error dialog, as the host does.
package javax.baja.ui;

import javax.baja.gx.BImage;

public class Command
{
  public Command(BWidget owner, String label) { this(owner, label, null, null, null); }

  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
    this.icon = icon;
    this.description = description;
  }

  public BWidget getOwner() { return owner; }
  public String getLabel() { return label; }
  public String getDescription() { return description; }
  public BImage getIcon() { return icon; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** Runs doInvoke where the command is enabled. */
  public CommandArtifact invoke()
  {
    if (!enabled) return null;
    try
    {
      return doInvoke();
    }
    catch (Exception e)
    {
      BDialog.error(owner, label, String.valueOf(e.getMessage()), e);
      return null;
    }
  }

  public CommandArtifact doInvoke() throws Exception { return null; }

  private final BWidget owner;
  private final String label, description;
  private final BImage icon;
  private boolean enabled = true;
}
