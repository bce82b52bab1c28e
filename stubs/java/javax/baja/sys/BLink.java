// Stand-in for the host framework's link between two component slots; no link is made here.
package javax.baja.sys;

public class BLink extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);
}
