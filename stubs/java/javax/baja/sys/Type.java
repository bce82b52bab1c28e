// Stand-in for the host framework's type: a class, its "module:Name" spec and its frozen slots.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.registry.TypeInfo;

public final class Type
{
  Type(Class<?> cls)
  {
    this.cls = cls;
    String n = cls.getSimpleName();
    this.name = (n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1))) ? n.substring(1) : n;
  }

  public Class<?> getTypeClass() { return cls; }
  /** A number unique to this type in the running station. */
  public int getId() { return id; }
  public String getTypeName() { return name; }
  public BModule getModule() { return BModule.forClass(cls); }
  public String getTypeSpec() { return getModule().getModuleName() + ':' + name; }
  public TypeInfo getTypeInfo() { return new TypeInfo(this); }
  public String toString() { return getTypeSpec(); }

  public Type getSuperType()
  {
    Class<?> s = cls.getSuperclass();
    return s == null ? null : Sys.getType(s);
  }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(TypeInfo t) { return t != null && is(t.getType()); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()) || cls.isInterface(); }

  /** A new instance made through the no-argument constructor, or the DEFAULT of a simple. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls))
      {
        Field f = cls.getField("DEFAULT");
        return (BObject)f.get(null);
      }
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make an instance of " + this, e);
    }
  }

////////////////////////////////////////////////////////////////
// Frozen slots
////////////////////////////////////////////////////////////////

  /** The frozen slots: superclass first, each class in declaration order; a redeclared name keeps its place. */
  public synchronized List<Slot> getSlots()
  {
    if (slots == null)
    {
      Map<String, Slot> map = new LinkedHashMap<>();
      Type sup = getSuperType();
      if (sup != null) for (Slot s : sup.getSlots()) map.put(s.getName(), s);
      for (Field f : cls.getDeclaredFields())
      {
        int m = f.getModifiers();
        if (!Modifier.isStatic(m) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          Slot s = (Slot)f.get(null);
          if (s == null || s.isDynamic()) continue;
          if (s.name == null) s.name = f.getName();
          if (s.declaringType == null) s.declaringType = this;
          map.put(s.getName(), s);
        }
        catch (Exception e)
        {
          throw new BajaRuntimeException("Cannot read slot " + f, e);
        }
      }
      slots = new ArrayList<>(map.values());
    }
    return slots;
  }

  public Slot getSlot(String name)
  {
    for (Slot s : getSlots()) if (s.getName().equals(name)) return s;
    return null;
  }

  public Property[] getPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Slot s : getSlots()) if (s.isProperty()) l.add((Property)s);
    return l.toArray(new Property[0]);
  }

  final Class<?> cls;
  final String name;
  private final int id = NEXT_ID.incrementAndGet();
  private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();
  private List<Slot> slots;
}
