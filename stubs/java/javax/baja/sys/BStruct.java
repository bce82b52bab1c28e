// Stand-in for the host framework's struct: a complex of frozen properties held by value.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
