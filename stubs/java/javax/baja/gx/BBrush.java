// Stand-in for the host framework's brush: the color a background is filled with; nothing is drawn.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush extends BSimple
{
  public static BBrush make(BColor color) { return new BBrush(color); }
  private BBrush(BColor color) { this.color = color; }

  public boolean equals(Object o) { return o instanceof BBrush && ((BBrush)o).color.equals(color); }
  public int hashCode() { return color.hashCode(); }
  public String encodeToString() { return color.encodeToString(); }
  public BObject decodeFromString(String s) { return make((BColor)BColor.DEFAULT.decodeFromString(s)); }

  public static final BBrush DEFAULT = new BBrush(BColor.DEFAULT);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrush.class);
  private final BColor color;
}
