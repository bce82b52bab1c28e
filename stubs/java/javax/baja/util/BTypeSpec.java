// Stand-in for the host framework's type spec: a "module:Name" that finds a type.
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }
  private BTypeSpec(String spec) { this.spec = spec; }

  /** The registry entry of the type the spec names. */
  public TypeInfo getTypeInfo() { return Sys.getType(spec).getTypeInfo(); }

  public String encodeToString() { return spec; }
  public BObject decodeFromString(String s) { return make(s.trim()); }
  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }

  public static final BTypeSpec DEFAULT = new BTypeSpec("baja:Object");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  private final String spec;
}
