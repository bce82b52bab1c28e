// Stand-in for the host framework's global password configuration: how long a password holds
// before it expires.
package com.tridium.user;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGlobalPasswordConfiguration extends BStruct
{
  public static final Property expirationInterval = newProperty(0, BRelTime.make(365L * 24 * 3600 * 1000), null);
  public BRelTime getExpirationInterval() { return (BRelTime)get(expirationInterval); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGlobalPasswordConfiguration.class);
}
