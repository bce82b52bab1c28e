// Stand-in for the host framework's password authenticator of a user: the user's password and its
// configuration; the user may log in while the password has not expired.
package javax.baja.security;

import com.tridium.user.BUserPasswordConfiguration;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public class BPasswordAuthenticator extends BAbstractAuthenticator
{
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }

  public static final Property passwordConfig = newProperty(0, new BUserPasswordConfiguration(), null);
  public BUserPasswordConfiguration getPasswordConfig() { return (BUserPasswordConfiguration)get(passwordConfig); }

  public boolean canLogin(BUser user)
  {
    BAbsTime expiration = getPasswordConfig().getExpiration();
    return expiration.isNull() || expiration.isAfter(BAbsTime.now());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordAuthenticator.class);
}
