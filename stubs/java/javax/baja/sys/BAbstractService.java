// Stand-in for the host framework's service base: serviceStarted/serviceStopped follow the
// component's own start and stop.
package javax.baja.sys;

public abstract class BAbstractService extends BComponent implements BIService
{
  public Type[] getServiceTypes() { return new Type[] { getType() }; }
  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }
  public void started() throws Exception { serviceStarted(); }
  public void stopped() throws Exception { serviceStopped(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractService.class);
}
