// Stand-in for the host framework's user service: the station's users, its children, and the
// authentication scheme they log in with.
package javax.baja.user;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BAbstractService
{
  public static final Property authenticationScheme = newProperty(0, new BPasswordAuthenticationScheme(), null);
  public BAuthenticationScheme getAuthenticationScheme() { return (BAuthenticationScheme)get(authenticationScheme); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);
}
