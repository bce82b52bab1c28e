// Stand-in for the host framework's name map: an immutable map of slot names to display name
// formats, as a component keeps its slots' display names (its displayNames slot).
package javax.baja.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap extends BSimple
{
  public static final BNameMap NULL = new BNameMap(new LinkedHashMap<>());
  private BNameMap(Map<String, BFormat> map) { this.map = map; }

  public BFormat get(String name) { return map.get(name); }
  public boolean isNull() { return map.isEmpty(); }

  /** This map with the name's format set, or removed where the format is null or empty. */
  public BNameMap set(String name, BFormat format)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(map);
    if (format == null || format.getPattern().isEmpty()) m.remove(name);
    else m.put(name, format);
    return new BNameMap(m);
  }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BFormat> e : map.entrySet()) sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue().getPattern());
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    BNameMap m = NULL;
    for (String kv : s.split(";")) if (kv.indexOf('=') > 0) m = m.set(kv.substring(0, kv.indexOf('=')), BFormat.make(kv.substring(kv.indexOf('=') + 1)));
    return m;
  }

  public boolean equals(Object o) { return o instanceof BNameMap && ((BNameMap)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameMap.class);
  private final Map<String, BFormat> map;
}
