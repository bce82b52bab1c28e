// Stand-in for the host framework's job: a component with a state, a progress and a log.
package javax.baja.job;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(0x1, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }

  public static final Property progress = newProperty(0x1, 0, null);
  public int getProgress() { return getInt(progress); }

  public static final Property startTime = newProperty(0x1, BAbsTime.NULL, null);
  public static final Property endTime = newProperty(0x1, BAbsTime.NULL, null);

  public static final Action cancel = newAction(0, null);
  public void cancel() { invoke(cancel, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);

  public JobLog log() { return log; }
  public void progress(int percent) { setInt(progress, percent, null); }
  public void heartbeat() { }

  public void doCancel(Context cx)
  {
    if (getJobState().isRunning()) setJobState(BJobState.canceling);
  }

  public void success() { complete(BJobState.success); }
  public void canceled() { complete(BJobState.canceled); }
  public void failed(Throwable t) { log.failed(String.valueOf(t.getMessage()), t); complete(BJobState.failed); }

  protected void complete(BJobState s)
  {
    setJobState(s);
    set(endTime, BAbsTime.now(), null);
  }

  private final JobLog log = new JobLog();
}
