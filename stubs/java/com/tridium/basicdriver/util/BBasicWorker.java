// Stand-in for the host framework's basic driver worker: while it runs, a thread of its own runs
// the work posted to its queue, one item after another. Setting the queue size makes a new queue.
package com.tridium.basicdriver.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;
import javax.baja.util.QueueFullException;

public class BBasicWorker extends BComponent
{
  public int getMaxQueueSize() { return maxQueueSize; }

  /** A new, empty queue of the size: pending work is dropped. */
  public void setMaxQueueSize(int size)
  {
    maxQueueSize = size;
    work = makeQueue(size);
  }

  protected Queue makeQueue(int maxSize) { return new Queue(maxSize); }
  protected String getWorkerThreadName() { return "Worker:" + getName(); }

  public void postWork(Runnable r) throws QueueFullException { queue().enqueue(r); }

  private Queue queue()
  {
    if (work == null) setMaxQueueSize(maxQueueSize);
    return work;
  }

  /** While running, a daemon thread takes the queued work; it ends within the queue wait after stop. */
  public void started() throws Exception
  {
    queue();
    Thread t = new Thread(() ->
    {
      while (isRunning())
      {
        try
        {
          Runnable r = queue().todo(500);
          if (r != null) r.run();
        }
        catch (InterruptedException e)
        {
          return;
        }
        catch (RuntimeException e)
        {
          System.err.println(getWorkerThreadName() + ": work failed: " + e);
        }
      }
    }, getWorkerThreadName());
    t.setDaemon(true);
    t.start();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicWorker.class);

  private int maxQueueSize = 1000;
  private volatile Queue work;
}
