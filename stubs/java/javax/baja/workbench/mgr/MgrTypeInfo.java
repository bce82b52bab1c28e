// Stand-in for the host framework's manager type info: a kind of component a manager can make,
// with its name and icon; make() gives the info of a plain type.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public abstract class MgrTypeInfo
{
  protected MgrTypeInfo() { }

  public abstract String getDisplayName();
  public abstract BImage getIcon();
  public abstract BComponent newInstance() throws Exception;
  public abstract boolean isMatchable(BComponent component);

  public String toString() { return getDisplayName(); }

  public static MgrTypeInfo make(Type type) { return new OfType(type); }

  public static MgrTypeInfo[] makeArray(Type... types)
  {
    MgrTypeInfo[] a = new MgrTypeInfo[types.length];
    for (int i = 0; i < a.length; i++) a[i] = make(types[i]);
    return a;
  }

  private static final class OfType extends MgrTypeInfo
  {
    OfType(Type type) { this.type = type; }

    public String getDisplayName() { return type.getTypeName(); }
    public BImage getIcon() { return BImage.make(type.getInstance().getIcon()); }
    public BComponent newInstance() { return (BComponent)type.getInstance(); }
    public boolean isMatchable(BComponent component) { return component.getType().is(type); }
    public boolean equals(Object o) { return o instanceof OfType && ((OfType)o).type == type; }
    public int hashCode() { return type.hashCode(); }

    private final Type type;
  }
}
