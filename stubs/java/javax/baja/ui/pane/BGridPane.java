// Stand-in for the host framework's grid pane: its widgets in order, laid out in columns.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BGridPane extends BWidget
{
  public BGridPane() { }
  public BGridPane(int columns) { }

  public void setColumnGap(int gap) { }
  public void setHalign(BHalign halign) { }
  public void setValign(javax.baja.ui.enums.BValign valign) { }
  public void setRowGap(int gap) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);
}
