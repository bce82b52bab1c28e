// Stand-in for the host framework's action slot: invoke reaches the owner's doXxx method.
package javax.baja.sys;

public class Action extends Slot
{
  Action(Class<?> declaringClass, int flags, BValue paramDefault, BFacets facets)
  {
    super(declaringClass, flags, facets);
    this.paramDefault = paramDefault;
  }

  public BValue getParameterDefault() { return paramDefault; }
  public Type getParameterType() { return paramDefault == null ? null : paramDefault.getType(); }
  public boolean isAction() { return true; }

  final BValue paramDefault;
}
