// Stand-in for the host framework's tabular conversion: a table of (x, y) points that maps a
// device value (x) to a point value (y), held as text "x,y;x,y;...".
package com.tridium.kitIo.conv;

import javax.baja.nre.util.Array;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTabularConversion extends BStruct
{
  public static final Property points = newProperty(0, "", null);
  public String getPointsText() { return getString(points); }

  /** The table's points, in the order written. */
  public Array<XYPoint> getPoints()
  {
    Array<XYPoint> a = new Array<>(XYPoint.class);
    for (String p : getPointsText().split(";"))
    {
      if (p.trim().isEmpty()) continue;
      String[] xy = p.split(",");
      if (xy.length != 2) throw new IllegalArgumentException("a table point is x,y: " + p);
      a.add(new XYPoint(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())));
    }
    return a;
  }

  /** One table point: x the device value, y the point value. */
  public static final class XYPoint implements Comparable<XYPoint>
  {
    public XYPoint(double x, double y) { this.x = x; this.y = y; }
    public double x() { return x; }
    public double y() { return y; }
    public int compareTo(XYPoint o) { return Double.compare(x, o.x); }
    public String toString() { return x + "," + y; }
    private final double x, y;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabularConversion.class);
}
