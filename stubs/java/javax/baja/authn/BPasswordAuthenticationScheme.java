// Stand-in for the host framework's password authentication scheme: its global password
// configuration.
package javax.baja.authn;

import com.tridium.user.BGlobalPasswordConfiguration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordAuthenticationScheme extends BAuthenticationScheme
{
  public static final Property globalPasswordConfiguration = newProperty(0, new BGlobalPasswordConfiguration(), null);
  public BGlobalPasswordConfiguration getGlobalPasswordConfiguration() { return (BGlobalPasswordConfiguration)get(globalPasswordConfiguration); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordAuthenticationScheme.class);
}
