// Stand-in for the host framework's property slot: a named value with a default.
package javax.baja.sys;

public class Property extends Slot
{
  protected Property(Class<?> declaringClass, int flags, BValue def, BFacets facets)
  {
    super(declaringClass, flags, facets);
    this.def = def;
  }

  public BValue getDefaultValue() { return def; }
  public Type getType() { return def == null ? BValue.TYPE : def.getType(); }
  public boolean isProperty() { return true; }

  public boolean equals(Object o)
  {
    return o instanceof Property && (o == this || (!dynamic && !((Property)o).dynamic && getName() != null && getName().equals(((Property)o).getName())));
  }

  public int hashCode() { return getName() == null ? 0 : getName().hashCode(); }

  final BValue def;
}
