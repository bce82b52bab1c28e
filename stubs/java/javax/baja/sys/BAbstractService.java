// Stand-in for the host framework's service base: enabled or not; the station calls serviceStarted
// before the component's started and serviceStopped after its stopped.
package javax.baja.sys;

public abstract class BAbstractService extends BComponent implements BIService
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public Type[] getServiceTypes() { return new Type[] { getType() }; }
  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractService.class);
}
