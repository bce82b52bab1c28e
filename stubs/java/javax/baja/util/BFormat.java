// Stand-in for the host framework's text format: text with %script% parts, each a lexicon(module:key)
// or a path of slot names from the object formatted (with parent and displayName).
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static BFormat make(String pattern) { return new BFormat(pattern == null ? "" : pattern); }
  private BFormat(String pattern) { this.pattern = pattern; }

  public String getPattern() { return pattern; }

  public String format(Object base, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      int a = pattern.indexOf('%', i);
      int b = a < 0 ? -1 : pattern.indexOf('%', a + 1);
      if (b < 0) { sb.append(pattern.substring(i)); break; }
      sb.append(pattern, i, a);
      sb.append(a + 1 == b ? "%" : script(pattern.substring(a + 1, b), base, cx));
      i = b + 1;
    }
    return sb.toString();
  }

  public String format(Object base) { return format(base, null); }

  private static String script(String s, Object base, Context cx)
  {
    if (s.startsWith("lexicon(") && s.endsWith(")"))
    {
      String mk = s.substring(8, s.length() - 1);
      int c = mk.indexOf(':');
      return c < 0 ? mk : Lexicon.make(mk.substring(0, c)).get(mk.substring(c + 1), mk.substring(c + 1));
    }
    Object cur = base;
    for (String n : s.split("\\."))
    {
      if (!(cur instanceof BComplex)) return "";
      BComplex c = (BComplex)cur;
      if (n.equals("parent")) cur = c.getParent();
      else if (n.equals("displayName")) cur = c.getDisplayName(cx);
      else if (n.equals("name")) cur = c.getName();
      else { BValue v = c.get(n); cur = v; }
    }
    return cur instanceof BObject ? ((BObject)cur).toString(cx) : String.valueOf(cur);
  }

  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).pattern.equals(pattern); }
  public int hashCode() { return pattern.hashCode(); }
  public String encodeToString() { return pattern; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BFormat DEFAULT = new BFormat("");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);
  private final String pattern;
}
