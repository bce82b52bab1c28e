// Stand-in for the host framework's slot: a named property, action or topic of a complex.
package javax.baja.sys;

public abstract class Slot
{
  Slot(Class<?> declaringClass, int flags, BFacets facets)
  {
    this.declaringClass = declaringClass;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName()
  {
    if (name == null && declaringClass != null) Sys.getType(declaringClass).getSlots();
    return name;
  }

  public String getDefaultDisplayName(Context cx) { return getName(); }
  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public Type getDeclaringType() { getName(); return declaringType; }

  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }
  public boolean isDynamic() { return dynamic; }
  public boolean isFrozen() { return !dynamic; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }

  public String toString() { return getName(); }

  final Class<?> declaringClass;
  String name;
  Type declaringType;
  boolean dynamic;
  int flags;
  BFacets facets;
}
