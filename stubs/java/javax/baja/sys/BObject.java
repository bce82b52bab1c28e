// Stand-in for the host framework's root object.
package javax.baja.sys;

public abstract class BObject implements BIObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObject.class);

  public boolean isSimple() { return false; }
  public boolean isComplex() { return false; }
  public boolean isComponent() { return false; }
  public BComponent asComponent() { return (BComponent)this; }
  public BComplex asComplex() { return (BComplex)this; }
  public BValue asValue() { return (BValue)this; }
  public BSimple asSimple() { return (BSimple)this; }
  public BIcon getIcon() { return BIcon.std("object.png"); }
  public boolean equivalent(Object o) { return equals(o); }
  public String toString(Context cx) { return toString(); }
}
