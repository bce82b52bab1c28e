// Stand-in for the host framework's boolean simple.
package javax.baja.sys;

public final class BBoolean extends BSimple implements BIBoolean
{
  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }
  /** Reads "true" or "false"; any other text is refused. */
  public static BBoolean make(String s)
  {
    String t = s.trim();
    if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) throw new IllegalArgumentException("not a boolean: " + s);
    return make(Boolean.parseBoolean(t));
  }
  private BBoolean(boolean v) { this.v = v; }

  public boolean getBoolean() { return v; }
  public BFacets getBooleanFacets() { return BFacets.NULL; }
  public String encodeToString() { return Boolean.toString(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx)
  {
    if (cx != null) { BObject t = cx.getFacet(v ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT); if (t != null) return t.toString(); }
    return encodeToString();
  }

  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  private final boolean v;
}
