// Stand-in for the host framework's wire sheet annotation: where a component sits on a wire sheet
// and how big it is drawn, in wixels (the sheet's grid units), as "x,y,width".
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation extends BSimple
{
  public static BWsAnnotation make(int x, int y, int wixelWidth, int wixelHeight) { return new BWsAnnotation(x, y, wixelWidth, wixelHeight); }

  private BWsAnnotation(int x, int y, int wixelWidth, int wixelHeight)
  {
    this.x = x;
    this.y = y;
    this.wixelWidth = wixelWidth;
    this.wixelHeight = wixelHeight;
  }

  public String encodeToString() { return x + "," + y + "," + wixelWidth + "," + wixelHeight; }

  public BObject decodeFromString(String s)
  {
    String[] a = s.trim().split(",");
    return make(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : DEFAULT.wixelHeight);
  }

  public boolean equals(Object o) { return o instanceof BWsAnnotation && ((BWsAnnotation)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  public final int x, y, wixelWidth, wixelHeight;

  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 8, 5);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
}
