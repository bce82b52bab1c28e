// Stand-in for the host framework's scroll pane: one widget, scrolled.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BScrollPane extends BWidget
{
  public BScrollPane(BWidget content) { setChild("content", content); }

  public void setContent(BWidget content) { setChild("content", content); }
  public void setHpolicy(javax.baja.ui.enums.BScrollBarPolicy policy) { }
  public void setVpolicy(javax.baja.ui.enums.BScrollBarPolicy policy) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);
}
