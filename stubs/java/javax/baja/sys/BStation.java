// Stand-in for the host framework's station: the root component, holding Services and Drivers.
package javax.baja.sys;

import javax.baja.util.BServiceContainer;

public class BStation extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);
  public String getStationName() { return getString(stationName); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);

  public BServiceContainer getServices() { return (BServiceContainer)get("Services"); }
  public BComponent getDrivers() { return (BComponent)get("Drivers"); }
}
