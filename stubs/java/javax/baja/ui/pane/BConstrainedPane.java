// Stand-in for the host framework's constrained pane: one widget held to a size.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane extends BWidget
{
  public BConstrainedPane(BWidget content) { setChild("content", content); }

  public void setMinSize(double width, double height) { }
  public void setFixedSize(double width, double height) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
}
