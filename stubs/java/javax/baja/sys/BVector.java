// Stand-in for the host framework's vector: a struct that holds a list of named dynamic values.
package javax.baja.sys;

public class BVector extends BStruct
{
  public Property add(String name, BValue v) { return addDynamic(name, v, 0, null); }
  public void remove(String name) { removeDynamic(name); }
  public void remove(BComplex child) { removeDynamic(child.getName()); }
  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** Leases the components it holds, and theirs to the depth. */
  public void lease(int depth) { for (BComponent c : getChildComponents()) c.lease(depth - 1); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
