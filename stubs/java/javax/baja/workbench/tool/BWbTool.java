// Stand-in for the host framework's workbench tool: something the user runs from the shell's tools
// (the start's "tool" command).
package javax.baja.workbench.tool;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;

public abstract class BWbTool extends BObject
{
  public abstract CommandArtifact invoke(BWbShell shell) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbTool.class);
}
