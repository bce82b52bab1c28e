// Stand-in for the host framework's wire sheet: only its view type, which notification handlers
// test the active view against; the sheet itself is not rebuilt.
package javax.baja.wiresheet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public class BWireSheet extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheet.class);
}
