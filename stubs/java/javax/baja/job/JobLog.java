// Stand-in for the host framework's job log: the entries a job writes while it runs.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog
{
  public synchronized void add(JobLogItem item) { items.add(item); }
  public void start(String msg) { add(new JobLogItem(JobLogItem.START, msg)); }
  public void message(String msg) { add(new JobLogItem(JobLogItem.MESSAGE, msg)); }
  /** A message of the lexicon text of the module's key, formatted with the arguments. */
  public void message(String module, String key, Object... args) { message(javax.baja.util.Lexicon.make(module).getText(key, args)); }
  public void success(String msg) { add(new JobLogItem(JobLogItem.SUCCESS, msg)); }
  public void failed(String msg) { add(new JobLogItem(JobLogItem.FAILED, msg)); }
  public void failed(String msg, Throwable t) { add(new JobLogItem(JobLogItem.FAILED, msg, String.valueOf(t))); }
  public void warning(String msg) { add(new JobLogItem(JobLogItem.WARNING, msg)); }
  public synchronized JobLogItem[] getItems() { return items.toArray(new JobLogItem[0]); }

  private final List<JobLogItem> items = new ArrayList<>();
}
