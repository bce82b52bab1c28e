// Stand-in for the host framework's simple job: submit() puts it under the station's JobService
// and runs run() on a thread of its own; the job ends as success, canceled (when canceling) or
// failed (when run throws); a run that ends with the job still running reaches its success(). The
// ord submit returns finds it.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public abstract void run(Context cx) throws Exception;

  public BOrd submit(Context cx)
  {
    BStation s = Sys.getStation();
    BComponent services = s.getServices();
    BJobService js = services.getChildren(BJobService.class).length > 0 ? services.getChildren(BJobService.class)[0] : null;
    if (js == null) services.add("JobService", js = new BJobService());
    js.add(getType().getTypeName() + "?", this);
    setJobState(BJobState.running);
    set(startTime, BAbsTime.now(), null);
    Thread t = new Thread(() ->
    {
      try
      {
        run(cx);
        if (getJobState() == BJobState.canceling) canceled();
        else if (!getJobState().isComplete()) success();
      }
      catch (Throwable e)
      {
        failed(e);
      }
    }, "Job:" + getName());
    t.setDaemon(true);
    t.start();
    return getHandleOrd();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
}
