// Stand-in for the host framework's image: only the ord of its file is held; nothing is drawn.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static BImage make(String ord) { return new BImage(ord); }
  public static BImage make(BIcon icon) { return new BImage(icon.encodeToString()); }
  private BImage(String ord) { this.ord = ord; }

  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }
  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BImage DEFAULT = new BImage("");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);
  private final String ord;
}
