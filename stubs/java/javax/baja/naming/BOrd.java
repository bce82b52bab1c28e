// Stand-in for the host framework's ord: a "|"-separated query that names an object. Resolved here:
// station:, slot:/a/b (from the station root), h:<hex> handles, module://<module>/<path> read from
// the classpath, file:<path> and plain local paths, and bql:select * from <module:Type> over the
// component the earlier parts name.
package javax.baja.naming;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.file.BDataFile;
import javax.baja.file.BDirectory;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static BOrd make(String s) { return s == null || s.isEmpty() ? NULL : new BOrd(s.trim()); }
  public static BOrd make(BOrd base, BOrd child) { return base.isNull() ? child : make(base.s + "|" + child.s); }
  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return s.isEmpty() || s.equals("null"); }
  public BOrd getOrd() { return this; }
  public String toString() { return s; }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String str) { return make(str); }
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  public BObject get() { return resolve(null).get(); }
  public BObject get(BObject base) { return resolve(base).get(); }
  public OrdTarget resolve() { return resolve(null); }
  public OrdTarget resolve(BObject base, Context cx) { return resolve(base); }

  /** Resolves each part in turn on what the part before it named, starting from the base. */
  public OrdTarget resolve(BObject base)
  {
    BObject cur = base;
    for (String part : s.split("\\|"))
    {
      part = part.trim();
      if (part.isEmpty()) continue;
      cur = resolvePart(cur, part);
    }
    if (cur == null) throw new UnresolvedException(s);
    return new OrdTarget(cur);
  }

  private BObject resolvePart(BObject cur, String part)
  {
    if (part.equals("station:") || part.equals("local:")) return Sys.getStation();
    if (part.startsWith("slot:")) return resolveSlot(part.substring(5));
    if (part.startsWith("h:"))
    {
      BComponent c = Sys.getComponent(Integer.parseInt(part.substring(2), 16));
      if (c == null) throw new UnresolvedException(part);
      return c;
    }
    if (part.startsWith("module://"))
    {
      String rest = part.substring("module://".length());
      int slash = rest.indexOf('/');
      if (slash < 0) throw new UnresolvedException(part);
      String res = rest.substring(slash + 1);
      java.net.URL url = BOrd.class.getClassLoader().getResource(res);
      if (url == null) throw new UnresolvedException(part);
      if (url.getProtocol().equals("file") && new File(url.getPath()).isDirectory()) return new BDirectory(new File(url.getPath()));
      return BDataFile.ofResource(res);
    }
    if (part.startsWith("bql:")) return query(cur, part.substring(4).trim());
    if (part.startsWith("neql:")) return tagQuery(cur, part.substring(5).trim());
    if (part.startsWith("file:") && !new File(part.substring(5)).isDirectory()) return BDataFile.ofFile(new File(part.substring(5).replaceFirst("^\\^", "")));
    File f = new File(part.startsWith("file:") ? part.substring(5) : part);
    if (f.isDirectory()) return new BDirectory(f);
    if (f.exists()) return BDataFile.ofFile(f);
    throw new UnresolvedException("Cannot resolve " + part);
  }

  private static BObject resolveSlot(String path)
  {
    BComplex c = Sys.getStation();
    if (c == null) throw new UnresolvedException("No station");
    for (String n : new SlotPath(path).getNames())
    {
      BValue v = c.get(n);
      if (!(v instanceof BComplex)) throw new UnresolvedException("slot:" + path);
      c = (BComplex)v;
    }
    return c;
  }

  /** Only "select * from module:Type": every component of the type at or under the base. */
  private static BObject query(BObject base, String q)
  {
    String lower = q.toLowerCase();
    if (!lower.startsWith("select * from ")) throw new UnresolvedException("Unsupported query " + q);
    Type t = Sys.getType(q.substring("select * from ".length()).trim().split("\\s+")[0]);
    BComponent root = base instanceof BComponent ? (BComponent)base : Sys.getStation();
    List<BComponent> rows = new ArrayList<>();
    collect(root, t, rows);
    return new BITable.ListTable<>(rows);
  }

  /** Only "<tag id> like '<regex>'": every component at or under the base whose tag's value matches. */
  private static BObject tagQuery(BObject base, String q)
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\S+)\\s+like\\s+['\"](.*)['\"]").matcher(q);
    if (!m.matches()) throw new UnresolvedException("Unsupported query " + q);
    javax.baja.tag.Id id = javax.baja.tag.Id.newId(m.group(1));
    List<BComponent> all = new ArrayList<>();
    collect(base instanceof BComponent ? (BComponent)base : Sys.getStation(), BComponent.TYPE, all);
    List<BComponent> rows = new ArrayList<>();
    for (BComponent c : all)
    {
      java.util.Optional<javax.baja.data.BIDataValue> v = c.tags().get(id);
      if (v.isPresent() && v.get().toString().matches(m.group(2))) rows.add(c);
    }
    return new javax.baja.query.BQueryResult(rows);
  }

  private static void collect(BComponent c, Type t, List<BComponent> rows)
  {
    if (t.getTypeClass().isInstance(c)) rows.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, t, rows);
  }

  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);
  private final String s;
}
