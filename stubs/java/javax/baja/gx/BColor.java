// Stand-in for the host framework's color: red, green and blue; nothing is drawn.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static BColor make(int r, int g, int b) { return new BColor(((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff)); }
  private BColor(int rgb) { this.rgb = rgb; }

  public BBrush toBrush() { return BBrush.make(this); }

  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).rgb == rgb; }
  public int hashCode() { return rgb; }
  public String encodeToString() { return String.format("#%06x", rgb); }
  public BObject decodeFromString(String s) { return new BColor(Integer.parseInt(s.trim().substring(1), 16)); }

  public static final BColor lightYellow = make(255, 255, 224);
  public static final BColor tomato = make(255, 99, 71);
  public static final BColor DEFAULT = make(0, 0, 0);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColor.class);
  private final int rgb;
}
