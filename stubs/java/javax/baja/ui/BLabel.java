// Stand-in for the host framework's label: a text.
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BLabel extends BWidget
{
  public BLabel(String text) { this.text = text; }
  /**
   * Drops halign here, which the host's label applies.
   */
  public BLabel(String text, BHalign halign) { this.text = text; }

  public String getText() { return text; }
  public void setFont(BFont font) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);
  private final String text;
}
