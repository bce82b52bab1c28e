// Stand-in for the host framework's font: only its name is held; nothing is drawn.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont extends BSimple
{
  public static BFont make(String name) { return new BFont(name); }
  private BFont(String name) { this.name = name; }

  public boolean equals(Object o) { return o instanceof BFont && ((BFont)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }
  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BFont DEFAULT = new BFont("plain");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFont.class);
  private final String name;
}
