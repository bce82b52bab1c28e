// Stand-in for the host framework's enum range: ordinals with their tags, a frozen enum's set
// and/or dynamic entries, and options (a "lexicon" option names the module whose lexicon holds
// the display tags).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.util.Lexicon;

public final class BEnumRange extends BSimple
{
  public static BEnumRange make(String[] tags)
  {
    int[] ordinals = new int[tags.length];
    for (int i = 0; i < tags.length; i++) ordinals[i] = i;
    return make(ordinals, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return make(null, ordinals, tags, ordinals.length, BFacets.NULL); }

  public static BEnumRange make(BFrozenEnum frozen, int[] ordinals, String[] tags, int count, BFacets options)
  {
    BEnumRange r = new BEnumRange(frozen == null ? null : frozen.getClass(), options);
    if (frozen != null) { r.tags.putAll(frozen(frozen.getClass()).tags); r.instances.putAll(frozen(frozen.getClass()).instances); }
    for (int i = 0; i < count; i++) r.tags.put(ordinals[i], tags[i]);
    return r;
  }

  public static BEnumRange make(Type frozenType) { return frozen(frozenType.getTypeClass()); }

  private BEnumRange(Class<?> frozen, BFacets options)
  {
    this.frozen = frozen;
    this.options = options == null ? BFacets.NULL : options;
  }

  /** The range of a frozen enum class: its range annotation, else its static instances. */
  static BEnumRange frozen(Class<?> cls)
  {
    BEnumRange r = frozenRanges.get(cls);
    if (r != null) return r;
    r = new BEnumRange(cls, BFacets.NULL);
    Map<Integer, BFrozenEnum> byOrdinal = new LinkedHashMap<>();
    Map<BFrozenEnum, String> fieldNames = new LinkedHashMap<>();
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != cls) continue;
      try
      {
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum)f.get(null);
        if (e == null || byOrdinal.containsKey(e.getOrdinal())) continue;
        byOrdinal.put(e.getOrdinal(), e);
        fieldNames.put(e, f.getName());
      }
      catch (IllegalAccessException ex)
      {
        throw new BajaRuntimeException("Cannot read " + f, ex);
      }
    }
    NiagaraEnum ann = cls.getAnnotation(NiagaraEnum.class);
    if (ann != null && ann.range().length > 0)
    {
      int next = 0;
      for (Range rg : ann.range())
      {
        int ord = rg.ordinal() >= 0 ? rg.ordinal() : next;
        r.tags.put(ord, rg.value());
        next = ord + 1;
      }
    }
    else
    {
      for (Map.Entry<Integer, BFrozenEnum> e : byOrdinal.entrySet()) r.tags.put(e.getKey(), fieldNames.get(e.getValue()));
    }
    r.instances.putAll(byOrdinal);
    // Only a complete range is kept: one read while the class's statics are still being made is
    // read again the next time.
    if (byOrdinal.size() >= r.tags.size()) frozenRanges.put(cls, r);
    return r;
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The enum of this ordinal; an ordinal outside the range throws unless lax is true. */
  public BEnum get(int ordinal, boolean lax)
  {
    if (!tags.containsKey(ordinal) && !lax) throw new InvalidEnumException(ordinal);
    BFrozenEnum e = instances.get(ordinal);
    if (e != null) return e;
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return get(e.getKey(), false);
    throw new InvalidEnumException(tag);
  }

  public boolean isOrdinal(int ordinal) { return tags.containsKey(ordinal); }
  public boolean isNull() { return tags.isEmpty(); }
  public boolean isTag(String tag) { return tags.containsValue(tag); }
  public String getTag(int ordinal) { String t = tags.get(ordinal); return t == null ? Integer.toString(ordinal) : t; }
  public int tagToOrdinal(String tag) { return get(tag).getOrdinal(); }
  public BFacets getOptions() { return options; }

  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    String lex = options.gets("lexicon", null);
    if (lex == null && frozen != null) lex = BModule.forClass(frozen).getModuleName();
    return lex == null ? tag : Lexicon.make(lex).get(tag, tag);
  }

  public int[] getOrdinals()
  {
    int[] r = new int[tags.size()];
    int i = 0;
    for (int o : tags.keySet()) r[i++] = o;
    return r;
  }

  public boolean equals(Object o) { return o instanceof BEnumRange && ((BEnumRange)o).tags.equals(tags) && ((BEnumRange)o).frozen == frozen; }
  public int hashCode() { return tags.hashCode(); }

  /**
   * The frozen type and the options are left out of this encoding, unlike the framework's, so a
   * decoded range has neither.
   */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Integer, String> e : tags.entrySet()) sb.append(sb.length() == 0 ? "" : ",").append(e.getValue()).append('=').append(e.getKey());
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    BEnumRange r = new BEnumRange(null, BFacets.NULL);
    for (String p : s.split(",")) { int eq = p.indexOf('='); if (eq > 0) r.tags.put(Integer.parseInt(p.substring(eq + 1).trim()), p.substring(0, eq).trim()); }
    return r;
  }

  public static final BEnumRange DEFAULT = new BEnumRange(null, BFacets.NULL);
  public static final BEnumRange NULL = DEFAULT;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private static final Map<Class<?>, BEnumRange> frozenRanges = new ConcurrentHashMap<>();
  private final Class<?> frozen;
  private final BFacets options;
  private final Map<Integer, String> tags = new LinkedHashMap<>();
  private final Map<Integer, BFrozenEnum> instances = new LinkedHashMap<>();
}
