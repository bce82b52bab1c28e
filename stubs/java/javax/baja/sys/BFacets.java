// Stand-in for the host framework's facets: an immutable, ordered map of names to values that
// tells how a value is shown and bounded (units, precision, min/max, texts, range).
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements Context
{
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String MULTI_LINE = "multiLine";
  public static final String SHOW_SECONDS = "showSeconds";
  public static final String SHOW_MILLISECONDS = "showMilliseconds";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public static BFacets make(String k, BObject v) { return make(new String[] { k }, new BObject[] { v }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(new String[] { k1, k2 }, new BObject[] { v1, v2 }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return make(new String[] { k1, k2, k3 }, new BObject[] { v1, v2, v3 }); }

  public static BFacets make(String k, String v) { return make(k, BString.make(v)); }
  public static BFacets make(String k, boolean v) { return make(k, BBoolean.make(v)); }
  public static BFacets make(String k, int v) { return make(k, BInteger.make(v)); }
  public static BFacets make(BFacets f) { return f == null ? NULL : f; }
  public static BFacets make(BFacets f, String k, BObject v) { return make(f, make(k, v)); }

  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) if (values[i] != null) m.put(keys[i], values[i]);
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  public static BFacets make(Map<String, ? extends BObject> values) { return values.isEmpty() ? NULL : new BFacets(new LinkedHashMap<>(values)); }

  /** The facets of a with those of b added; b wins where both name a key. */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null || a.isNull()) return b == null ? NULL : b;
    if (b == null || b.isNull()) return a;
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets makeRemove(BFacets f, String key)
  {
    Map<String, BObject> m = new LinkedHashMap<>(f.map);
    m.remove(key);
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  public static BFacets makeBoolean() { return makeBoolean("true", "false"); }
  public static BFacets makeBoolean(String trueText, String falseText) { return make(TRUE_TEXT, BString.make(trueText), FALSE_TEXT, BString.make(falseText)); }
  public static BFacets makeInt(int min, int max) { return makeInt(null, min, max); }
  public static BFacets makeInt(BUnit unit, int min, int max) { return make(UNITS, unit, MIN, BInteger.make(min), MAX, BInteger.make(max)); }
  /** The default numeric facets: the null unit (no unit) and precision 1. */
  public static BFacets makeNumeric() { return makeNumeric(BUnit.NULL, 1); }
  public static BFacets makeNumeric(int precision) { return makeNumeric(null, precision); }
  public static BFacets makeNumeric(BUnit unit, int precision) { return make(UNITS, unit, PRECISION, BInteger.make(precision)); }
  public static BFacets makeNumeric(BUnit unit, int precision, double min, double max)
  {
    return make(new String[] { UNITS, PRECISION, MIN, MAX }, new BObject[] { unit, BInteger.make(precision), BDouble.make(min), BDouble.make(max) });
  }
  public static BFacets makeNumeric(BUnit unit, BInteger precision, BDouble min, BDouble max) { return makeNumeric(unit, precision.getInt(), min.getDouble(), max.getDouble()); }
  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }
  public BObject getFacet(String key) { return map.get(key); }
  /** Facets are a context too: the context of a value shown with them. */
  public BFacets getFacets() { return this; }
  public javax.baja.user.BUser getUser() { return null; }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }
  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getInt() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }
  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }
  public BUnit getUnit() { BObject v = map.get(UNITS); return v instanceof BUnit ? (BUnit)v : null; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }
  public Map<String, BObject> toMap() { return new LinkedHashMap<>(map); }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append('|');
      BObject v = e.getValue();
      sb.append(e.getKey()).append('=').append(v instanceof BSimple ? ((BSimple)v).encodeToString() : String.valueOf(v));
    }
    return sb.toString();
  }

  /** Reads "key=value|key=value": units by name, then int, double, boolean, else text. */
  public BObject decodeFromString(String s)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String part : s.split("\\|"))
    {
      int eq = part.indexOf('=');
      if (eq <= 0) continue;
      String k = part.substring(0, eq).trim(), v = part.substring(eq + 1).trim();
      m.put(k, decodeValue(k, v));
    }
    return make(m);
  }

  private static BObject decodeValue(String key, String v)
  {
    if (key.equals(UNITS)) return BUnit.getUnit(v);
    if (key.equals(RANGE)) return BEnumRange.DEFAULT.decodeFromString(v);
    if (v.equals("true") || v.equals("false")) return BBoolean.make(v);
    try { return BInteger.make(Integer.parseInt(v)); } catch (NumberFormatException e) { }
    try { return BDouble.make(Double.parseDouble(v)); } catch (NumberFormatException e) { }
    return BString.make(v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);
  private final Map<String, BObject> map;
}
