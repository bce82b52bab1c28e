// Stand-in for the host framework's mix-in interface: a component the component space adds to every instance of a type.
package javax.baja.sys;

public interface BIMixIn extends BInterface
{
  Type TYPE = Sys.loadType(BIMixIn.class);
}
