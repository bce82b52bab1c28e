// Stand-in for the host framework's border pane: one widget within margins.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public BBorderPane(BWidget content) { setChild("content", content); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { setChild("content", content); }

  public void setBorder(javax.baja.ui.BBorder border) { }
  public void setMargin(javax.baja.gx.BInsets margin) { }
  public void setPadding(javax.baja.gx.BInsets padding) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
}
