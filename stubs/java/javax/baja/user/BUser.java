// Stand-in for the host framework's user: a named component, enabled or not, locked out or not,
// with its authenticator; the user service gives its authentication scheme.
package javax.baja.user;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property lockOut = newProperty(0, false, null);
  public boolean getLockOut() { return getBoolean(lockOut); }
  public void setLockOut(boolean v) { setBoolean(lockOut, v, null); }

  public static final Property authenticator = newProperty(0, new BPasswordAuthenticator(), null);
  public BAbstractAuthenticator getAuthenticator() { return (BAbstractAuthenticator)get(authenticator); }

  public String getUsername() { return getName(); }

  /** The scheme of the user service the user is in, or null. */
  public BAuthenticationScheme getAuthenticationScheme()
  {
    return getParent() instanceof BUserService ? ((BUserService)getParent()).getAuthenticationScheme() : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
