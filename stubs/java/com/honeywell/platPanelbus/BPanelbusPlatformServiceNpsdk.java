// Stand-in for the maker's panel bus platform service of the controller's platform (its SDK): the
// panel bus platform service (ports and the simulated modules behind them), kept in the platform
// service container, and whether the controller is the advanced one (no onboard IO).
package com.honeywell.platPanelbus;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPanelbusPlatformServiceNpsdk extends BPanelbusPlatformService
{
  public static final Property isBEATS = newProperty(0, false, null);
  public boolean getIsBEATS() { return getBoolean(isBEATS); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusPlatformServiceNpsdk.class);
}
