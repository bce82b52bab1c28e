// Stand-in for the host framework's work queue: a bounded FIFO that one consumer thread reads with
// a timeout and several producers write to.
package javax.baja.util;

import java.util.ArrayDeque;

public class Queue
{
  public Queue(int maxSize) { this.maxSize = maxSize; }
  public Queue() { this(Integer.MAX_VALUE); }

  public synchronized int size() { return items.size(); }
  public int maxSize() { return maxSize; }
  public synchronized boolean isEmpty() { return items.isEmpty(); }
  public synchronized boolean isFull() { return items.size() >= maxSize; }

  /** Adds to the end; a full queue refuses with QueueFullException. */
  public synchronized boolean enqueue(Object value) throws QueueFullException
  {
    if (value == null) throw new NullPointerException();
    if (items.size() >= maxSize) throw new QueueFullException();
    items.addLast(value);
    notifyAll();
    return true;
  }

  /** The first item, or null when empty. */
  public synchronized Object dequeue() { return items.pollFirst(); }

  /** The first item, waiting up to timeout ms for one (-1 or 0: until there is one). */
  public synchronized Object dequeue(int timeout) throws InterruptedException
  {
    if (items.isEmpty())
    {
      if (timeout > 0) wait(timeout);
      else while (items.isEmpty()) wait();
    }
    return dequeue();
  }

  public synchronized Object[] toArray() { return items.toArray(); }
  public synchronized void clear() { items.clear(); notifyAll(); }

  /** The next item as work to run, waiting as dequeue(timeout) does. */
  public Runnable todo(int timeout) throws InterruptedException { return (Runnable)dequeue(timeout); }

  private final ArrayDeque<Object> items = new ArrayDeque<>();
  private final int maxSize;
}
