// Stand-in for the host framework's worker: a thread that runs the work of its queue, one item
// after the other, until it is stopped.
package javax.baja.util;

public class Worker implements Runnable
{
  public Worker(Queue todo) { this.todo = todo; }

  public synchronized void start(String name)
  {
    if (thread != null) return;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    if (thread != null) thread.interrupt();
    thread = null;
  }

  public void run()
  {
    while (!Thread.currentThread().isInterrupted())
    {
      try
      {
        Runnable r = todo.todo(1000);
        if (r != null) r.run();
      }
      catch (InterruptedException e)
      {
        return;
      }
      catch (RuntimeException e)
      {
        System.err.println(Thread.currentThread().getName() + ": " + e);
      }
    }
  }

  private final Queue todo;
  private Thread thread;
}
