// Stand-in for the host framework's registry entry of a type.
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getTypeSpec() { return type; }
  public String getTypeName() { return type.getTypeName(); }
  public String getModuleName() { return type.getModule().getModuleName(); }
  public Type getType() { return type; }
  public BObject getInstance() { return type.getInstance(); }
  public boolean is(Type t) { return type.is(t); }
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).type == type; }
  public int hashCode() { return type.hashCode(); }
  public String toString() { return type.toString(); }

  private final Type type;
}
