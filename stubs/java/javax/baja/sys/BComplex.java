// Stand-in for the host framework's complex value: an object made of named property slots, frozen
// (the class's static Property fields) and dynamic (added at run time), each with flags and facets.
package javax.baja.sys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.util.BFormat;

public abstract class BComplex extends BValue
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComplex.class);

  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), flags, def, facets);
  }

  protected static Property newProperty(int flags, BValue def) { return new Property(WALKER.getCallerClass(), flags, def, null); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(WALKER.getCallerClass(), flags, BString.make(def), facets); }

  public boolean isComplex() { return true; }

////////////////////////////////////////////////////////////////
// Slots of this instance
////////////////////////////////////////////////////////////////

  /** One property slot of this instance: its value, flags and facets. */
  static final class Entry
  {
    Entry(Property p, BValue v, int flags, BFacets facets) { prop = p; value = v; this.flags = flags; this.facets = facets; }
    Property prop;
    BValue value;
    int flags;
    BFacets facets;
    BFormat displayName;
  }

  /** The instance slots, made from the type's frozen properties on first use. */
  final Map<String, Entry> entries()
  {
    Map<String, Entry> es = entries;
    return es != null ? es : initEntries();
  }

  private synchronized Map<String, Entry> initEntries()
  {
    if (entries == null)
    {
      Map<String, Entry> m = new LinkedHashMap<>();
      for (Slot s : Sys.getType(getClass()).getSlots())
      {
        if (!s.isProperty()) continue;
        Property p = (Property)s;
        BValue def = p.getDefaultValue();
        BValue v = def == null ? null : def.isComplex() ? def.newCopy(true) : def;
        m.put(p.getName(), new Entry(p, v, p.getDefaultFlags(), p.getFacets()));
        if (v instanceof BComplex) ((BComplex)v).setParentInfo(this, p);
      }
      entries = m;
    }
    return entries;
  }

  private Entry entry(Slot p)
  {
    Entry e = entries().get(p.getName());
    if (e == null || (p.isDynamic() && e.prop != p && !p.equals(e.prop)))
      throw new NoSuchSlotException(p.getName() + " in " + getType());
    return e;
  }

  public Slot getSlot(String name)
  {
    Entry e = entries().get(name);
    if (e != null) return e.prop;
    return Sys.getType(getClass()).getSlot(name);
  }

  public Property getProperty(String name) { Entry e = entries().get(name); return e == null ? null : e.prop; }
  public Action getAction(String name) { Slot s = Sys.getType(getClass()).getSlot(name); return s instanceof Action ? (Action)s : null; }
  public Topic getTopic(String name) { Slot s = Sys.getType(getClass()).getSlot(name); return s instanceof Topic ? (Topic)s : null; }

  public Property[] getPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Entry e : entries().values()) l.add(e.prop);
    return l.toArray(new Property[0]);
  }

  public Property[] getFrozenPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Entry e : entries().values()) if (!e.prop.isDynamic()) l.add(e.prop);
    return l.toArray(new Property[0]);
  }

  public Property[] getDynamicPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Entry e : entries().values()) if (e.prop.isDynamic()) l.add(e.prop);
    return l.toArray(new Property[0]);
  }

  /** The properties, then the frozen actions and topics. */
  public Slot[] getSlotsArray()
  {
    List<Slot> l = new ArrayList<>();
    for (Entry e : entries().values()) l.add(e.prop);
    for (Slot s : Sys.getType(getClass()).getSlots()) if (!s.isProperty()) l.add(s);
    return l.toArray(new Slot[0]);
  }

  public Action[] getActionsArray()
  {
    List<Action> l = new ArrayList<>();
    for (Slot s : Sys.getType(getClass()).getSlots()) if (s.isAction()) l.add((Action)s);
    return l.toArray(new Action[0]);
  }

  /** The property values that are instances of the class, in slot order, as an array of it. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> l = new ArrayList<>();
    for (Entry e : entries().values()) if (cls.isInstance(e.value)) l.add((T)e.value);
    return l.toArray((T[])Array.newInstance(cls, l.size()));
  }

  public void loadSlots() { entries(); }

////////////////////////////////////////////////////////////////
// Get
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return entry(p).value; }
  public BValue get(String name) { Entry e = entries().get(name); return e == null ? null : e.value; }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public BEnum getEnum(Property p) { return (BEnum)get(p); }

////////////////////////////////////////////////////////////////
// Set
////////////////////////////////////////////////////////////////

  public void set(Property p, BValue v) { set(p, v, null); }
  public void set(String name, BValue v) { set(getProperty(name), v, null); }
  public void set(String name, BValue v, Context cx) { set(getProperty(name), v, cx); }

  public void set(Property p, BValue v, Context cx)
  {
    if (p == null) throw new NoSuchSlotException("null property");
    Entry e = entry(p);
    if (this instanceof BComponent && ((BComponent)this).isRunning() && cx != null && cx.getUser() != null) validate(e.prop, v, cx);
    BValue old = e.value;
    if (old instanceof BComplex && old != v) ((BComplex)old).setParentInfo(null, null);
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null && c.parent != this) throw new BajaRuntimeException(p.getName() + ": value already has a parent");
      c.setParentInfo(this, e.prop);
    }
    e.value = v;
    if (e.prop instanceof com.tridium.sys.schema.NProperty) ((com.tridium.sys.schema.NProperty)e.prop).value = v;
    if (v instanceof BComponent && this instanceof BComponent && old != v) ((BComponent)this).childSet((BComponent)v, cx);
    fireChanged(e.prop, cx);
  }

  /**
   * Hands a user's proposed change of a running component (its context carries the user) to the
   * validator of its property, which throws to refuse it; the program's own sets and the station
   * file's decoding are not validated.
   */
  private void validate(Property p, BValue v, Context cx)
  {
    IPropertyValidator pv = getPropertyValidator(p, cx);
    if (pv == null) return;
    pv.validate(new Validatable()
    {
      public BValue getProposedValue(Property q) { return q.getName().equals(p.getName()) ? v : get(q); }
      public BComplex getValidatedComplex() { return BComplex.this; }
    }, cx);
  }

  public IPropertyValidator getPropertyValidator(Property p, Context cx) { return null; }
  public IPropertyValidator getPropertyValidator(Property[] props, Context cx) { return null; }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setString(Property p, String v) { setString(p, v, null); }

  /** A change of a property reaches the nearest component, as the property that holds this value there. */
  void fireChanged(Property p, Context cx)
  {
    BComplex c = this;
    Property q = p;
    while (c != null && !(c instanceof BComponent))
    {
      q = c.propInParent;
      c = c.parent;
    }
    if (c != null) ((BComponent)c).fireComponentChanged(q, cx);
  }

////////////////////////////////////////////////////////////////
// Flags, facets and display names per slot
////////////////////////////////////////////////////////////////

  public int getFlags(Slot s)
  {
    if (s == null) return 0;
    if (!s.isProperty()) { Integer f = slotFlags == null ? null : slotFlags.get(s.getName()); return f == null ? s.getDefaultFlags() : f; }
    Entry e = entries().get(s.getName());
    return e == null ? s.getDefaultFlags() : e.flags;
  }

  public void setFlags(Slot s, int flags) { setFlags(s, flags, null); }

  public void setFlags(Slot s, int flags, Context cx)
  {
    if (!s.isProperty())
    {
      if (slotFlags == null) slotFlags = new LinkedHashMap<>();
      slotFlags.put(s.getName(), flags);
      return;
    }
    entry(s).flags = flags;
  }

  public BFacets getSlotFacets(Slot s)
  {
    if (s == null) return BFacets.NULL;
    if (!s.isProperty()) { BFacets f = slotFacets == null ? null : slotFacets.get(s.getName()); return f == null ? s.getFacets() : f; }
    Entry e = entries().get(s.getName());
    return e == null ? s.getFacets() : e.facets;
  }

  public void setFacets(Slot s, BFacets facets) { setFacets(s, facets, null); }

  public void setFacets(Slot s, BFacets facets, Context cx)
  {
    if (facets == null) facets = BFacets.NULL;
    if (s.isProperty()) { entry(s).facets = facets; return; }
    if (slotFacets == null) slotFacets = new LinkedHashMap<>();
    slotFacets.put(s.getName(), facets);
  }

  /**
   * Unless a display name was set on the property, a slot shows only its unescaped name here. The
   * framework instead looks up the display text of frozen slots in the lexicon of the type's
   * module.
   */
  public String getDisplayName(Slot s, Context cx)
  {
    Entry e = s.isProperty() ? entries().get(s.getName()) : null;
    if (e != null && e.displayName != null) return e.displayName.format(this, cx);
    return SlotPath.unescape(s.getName());
  }

  public void setDisplayName(Slot s, BFormat format, Context cx) { entry(s).displayName = format; }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  void setParentInfo(BComplex parent, Property prop)
  {
    this.parent = parent;
    this.propInParent = prop;
  }

  public BComplex getParent() { return parent; }
  /** Whether the component that holds this value is in the station. */
  public boolean isMounted() { BComponent c = getParentComponent(); return c != null && c.isMounted(); }
  public Property getPropertyInParent() { return propInParent; }
  public String getName() { return propInParent == null ? null : propInParent.getName(); }
  public String getDisplayName(Context cx) { return parent == null ? SlotPath.unescape(String.valueOf(getName())) : parent.getDisplayName(propInParent, cx); }

  public BComponent getParentComponent()
  {
    BComplex c = parent;
    while (c != null && !(c instanceof BComponent)) c = c.parent;
    return (BComponent)c;
  }

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  /** A copy of this value: a new instance whose properties hold copies of these, dynamic ones too. */
  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)Sys.getType(getClass()).getInstance();
    copyFrom(copy, this);
    return copy;
  }

  /** Sets copies of the other's properties, dynamic ones too, into this one. */
  public void copyFrom(BComplex from) { copyFrom(this, from); }

  static void copyFrom(BComplex to, BComplex from)
  {
    for (Entry e : from.entries().values())
    {
      BValue v = e.value == null ? null : e.value.newCopy(true);
      if (e.prop.isDynamic())
      {
        Property np = to.getProperty(e.prop.getName());
        if (np == null) to.addDynamic(e.prop.getName(), v, e.flags, e.facets);
        else to.set(np, v, null);
      }
      else
      {
        Entry te = to.entries().get(e.prop.getName());
        if (te == null) continue;
        if (te.value instanceof BComplex) ((BComplex)te.value).setParentInfo(null, null);
        te.value = v;
        if (v instanceof BComplex) ((BComplex)v).setParentInfo(to, te.prop);
        te.flags = e.flags;
        te.facets = e.facets;
      }
      Entry te = to.entries().get(e.prop.getName());
      if (te != null) te.displayName = e.displayName;
    }
  }

  /** Adds a dynamic property without any callback: the base of BComponent.add. */
  Property addDynamic(String name, BValue v, int flags, BFacets facets)
  {
    Property p = new com.tridium.sys.schema.NProperty(flags, v, facets);
    p.name = name;
    p.dynamic = true;
    synchronized (this)
    {
      Map<String, Entry> m = new LinkedHashMap<>(entries());
      m.put(name, new Entry(p, v, flags, facets == null ? BFacets.NULL : facets));
      entries = m;
    }
    if (v instanceof BComplex) ((BComplex)v).setParentInfo(this, p);
    return p;
  }

  Entry removeDynamic(String name)
  {
    Entry e;
    synchronized (this)
    {
      Map<String, Entry> m = new LinkedHashMap<>(entries());
      e = m.remove(name);
      entries = m;
    }
    if (e != null && e.value instanceof BComplex) ((BComplex)e.value).setParentInfo(null, null);
    return e;
  }

  public boolean equivalent(Object o)
  {
    if (!(o instanceof BComplex) || o.getClass() != getClass()) return false;
    BComplex c = (BComplex)o;
    if (c.entries().size() != entries().size()) return false;
    for (Entry e : entries().values())
    {
      BValue v = c.get(e.prop.getName());
      if (e.value == null ? v != null : !e.value.equivalent(v)) return false;
    }
    return true;
  }

  public String toString(Context cx) { return toString(); }

  public String toString()
  {
    StringBuilder sb = new StringBuilder(getType().getTypeName()).append('{');
    boolean first = true;
    for (Entry e : entries().values())
    {
      if (e.value instanceof BComponent) continue;
      sb.append(first ? "" : ", ").append(e.prop.getName()).append('=').append(e.value);
      first = false;
    }
    return sb.append('}').toString();
  }

  /** Replaced, never changed in place, when a dynamic slot comes or goes: readers iterate a snapshot. */
  volatile Map<String, Entry> entries;
  private Map<String, Integer> slotFlags;
  private Map<String, BFacets> slotFacets;
  BComplex parent;
  Property propInParent;
}
