// Stand-in for the host framework's icon: an image ord, shown by nothing here.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static BIcon make(String ord) { return new BIcon(ord); }
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }
  private BIcon(String ord) { this.ord = ord; }

  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }
  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BIcon DEFAULT = new BIcon("");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);
  private final String ord;
}
