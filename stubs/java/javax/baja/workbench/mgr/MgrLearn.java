// Stand-in for the host framework's manager learn: the discovery side of a manager. Its job (set
// from the ord a discovery returns) is watched; when it completes, jobComplete is called. The
// learn table shows the roots given to updateRoots, in the learn's columns; getExisting finds the
// component of the manager's model that a discovered object already is.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

public class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public MgrColumn[] getColumns()
  {
    if (columns == null)
    {
      columns = makeColumns();
      for (MgrColumn c : columns) c.manager = manager;
    }
    return columns;
  }

  public BImage getIcon(Object discovery) { return null; }
  public MgrTypeInfo[] toTypes(Object discovery) { return new MgrTypeInfo[0]; }
  public void toRow(Object discovery, MgrEditRow row) throws Exception { }
  public boolean isExisting(Object discovery, BComponent component) { return false; }
  public boolean isMatchable(Object discovery, BComponent component) { return false; }

  /** The component of the model that the discovered object is, or null. */
  public BComponent getExisting(Object discovery)
  {
    for (BComponent c : manager.getModel().getComponents()) if (isExisting(discovery, c)) return c;
    return null;
  }

  public BJob getJob() { return job; }
  public void setJob(BOrd ord) { setJob((BJob)ord.get()); }

  public void setJob(BJob job)
  {
    watcher.unsubscribeAll();
    this.job = job;
    if (job == null) return;
    watcher.subscribe(job);
    if (job.getJobState().isComplete()) complete(job);
  }

  public void jobComplete(BJob job) { }

  private synchronized void complete(BJob j)
  {
    if (completed == j) return;
    completed = j;
    jobComplete(j);
  }

  public Object[] getRoots() { return roots; }
  public void updateRoots(Object[] roots) { this.roots = roots.clone(); }

  public BLearnTable getTable()
  {
    if (table == null) table = new BLearnTable(this);
    return table;
  }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BJob job, completed;
  private Object[] roots = new Object[0];
  private BLearnTable table;
  private final Subscriber watcher = new Subscriber()
  {
    public void event(BComponentEvent e)
    {
      BJob j = job;
      if (e.getSourceComponent() == j && j.getJobState().isComplete()) complete(j);
    }
  };
}
