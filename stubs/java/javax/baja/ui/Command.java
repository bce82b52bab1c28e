// Stand-in for the host framework's command of a widget: a label and what it does when invoked. An
// error it throws is shown in an error dialog, as the host does.
package javax.baja.ui;

import javax.baja.gx.BImage;

public class Command
{
  public Command(BWidget owner, String label) { this(owner, label, null, null, null); }

  /**
   * Drops icon, accelerator and description, which the host's command keeps.
   */
  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
  }

  public String getLabel() { return label; }
  public BWidget getOwner() { return owner; }

  public CommandArtifact invoke()
  {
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
  private final String label;
}
