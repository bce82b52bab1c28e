// Stand-in for the host framework's authenticator of a user: whether the user may log in.
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public abstract class BAbstractAuthenticator extends BStruct
{
  public abstract boolean canLogin(BUser user);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractAuthenticator.class);
}
