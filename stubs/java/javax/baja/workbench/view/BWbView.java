// Stand-in for the host framework's view: an editor that fills the shell, shown on a value until
// the shell shows another view (deactivated).
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

public class BWbView extends BWbEditor
{
  public void deactivated() { }
  public javax.baja.workbench.BWbShell getWbShell() { return getShell(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);
}
