// Stand-in for the host framework's worker component: it starts its worker's thread when it starts
// and stops it when it stops.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public abstract Worker getWorker();

  public void started() throws Exception { getWorker().start(getName() == null ? getType().getTypeName() : getName()); }
  public void stopped() throws Exception { getWorker().stop(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorker.class);
}
