package com.honeywell.panelbus.util;

import javax.baja.util.Queue;
import javax.baja.util.QueueFullException;

/**
 * Queue is a basic FIFO queue.  Worker objects using multiple producer
 * threads and a single consumer thread.  It is the base class for other
 * Queue implementations that provide additional features.
 * <p>
 * Strict Contract: methods dealing with readers/writers take timeout
 * arguments.  If the timeout value is -1 or 0, then the method
 * blocks until the operation can complete.  If the timeout is positive,
 * then the method will attempt to complete for that time period,
 * then return the results.
 *
 */
public class PanelbusQueue extends Queue
{
  /**
   * Constructor.
   */
  public PanelbusQueue(PanelbusWorker worker, int maxSize, boolean debug)
  {
	// The capacity is also copied locally, because this class does its own size checks.
	super(maxSize);
    this.worker = worker;
    this.maxSize = maxSize;
    this.debug = debug;
  }
  
  public PanelbusQueue(PanelbusWorker worker) { this(worker, Integer.MAX_VALUE, false); }

//////////////////////////////////////////////////////////////////
// Queue API
//////////////////////////////////////////////////////////////////

  /**
   * Get number of objects queued.
   */
  public int size()
  {
    return size;
  }

  /**
   * Get the capacity for the queue.
   */
  public int maxSize()
  {
    return maxSize;
  }

  /**
   * Is this queue empty?
   */
  public boolean isEmpty()
  {
    return size == 0;
  }

  /**
   * Is this queue full?
   */
  public boolean isFull()
  {
    return size == maxSize;
  }

  /**
   * Return the last object in the queue (or null if empty).
   */
  public synchronized Object tail()
  {
    if (tail == null) return null;
    return tail.value;
  }

  /**
   * Return the first object in the queue (or null if empty).
   */
  public synchronized Object peek()
  {
    if (head == null) return null;
    return head.value;
  }                          

  /**
   * Return the first object in the queue (or null if empty).
   * Wait for queue to not be empty with specified timeout.
   */
  public synchronized Object peek(int timeout)
    throws InterruptedException
  {
    // A positive timeout waits only once, so the call can return null while the queue is still
    // empty. A timeout of 0 is passed to wait(0), which waits without limit.
    while (size == 0)
    {
      if (timeout != -1)
      {
        wait(timeout);
        break;
      }
      wait();
    }
    return peek();
  }

  /**
   * Scan the queue for an object which equals the specified value.
   * This is done via a linear search of the queue.
   * Return the object if found, otherwise return null.
   */
  public synchronized Object find(Object value)
  {
    for (Entry e = head; e != null; e = e.next)
    {
      // Stored values are never null, since enqueue and push reject null, so calling equals on
      // them is always valid.
      if (e.value.equals(value)) return e.value;
    }
    return null;
  }

  /**
   * Remove an object from the queue and return it.  Returns
   * null if queue is empty.
   */
  public synchronized Object dequeue()
  {
    Entry entry = head;
    if (entry == null) return null;

    head = entry.next;
    if (head == null) tail = null;

    entry.next = null;
    
    --size;
    // Every removal refreshes the worker's displayed values while the queue lock is held.
    worker.updateValues();
    return entry.value;
  }

  /**
   * Remove an object from the queue and return it.
   * Wait for queue to not be empty with specified timeout.
   */
  public synchronized Object dequeue(int timeout)
    throws InterruptedException
  {
    // With a positive timeout this can return null, either on timeout or after a wakeup that found
    // the queue still empty.
    while (size == 0)
    {
      if (timeout != -1)
      {
        wait(timeout);
        break;
      }
      wait();
    }
    return dequeue();
  }

  /**
   * Add an object to the end of the queue.  If the queue
   * is full then throw a QueueFullException.  Return true if
   * successful (queues are required to always return true).
   */
  public synchronized boolean enqueue(Object value)
    throws QueueFullException
  {                         
    if (value == null) throw new NullPointerException();
    // The capacity check counts only distinct entries. Coalescing subclasses return before
    // reaching this point.
    if (size >= maxSize) throw new QueueFullException();

    Entry entry = newEntry(value);
    entry.next = null;
    if (tail == null)
    {
      tail = entry;
      head = entry;
    }
    else
    {
      tail.next = entry;
      tail = entry;
    }
    ++size;
    // Wakes waiting readers, such as peek and dequeue with a timeout.
    notifyAll();
    // The worker callback runs after the entry is linked and counted, so it sees the new size.
    worker.updateValues();
    return true;
  }

  /**
   * Push an object to the head of the queue.  Any object written on a
   * push will be the very next object dequeued.  If the queue is full
   * then throw a QueueFullException.
   */
  public synchronized boolean push(Object value)
    throws QueueFullException
  {                         
    if (value == null) throw new NullPointerException();
    if (size >= maxSize) throw new QueueFullException();

    // Uses newEntry like enqueue does, so subclasses index pushed values too. Push does not call
    // worker.updateValues, so the displayed size lags until the next enqueue or dequeue.
    Entry entry = newEntry(value);
    entry.next = null;
    if (head == null)
    {
      tail = entry;
      head = entry;
    }
    else
    {
      entry.next = head;
      head = entry;
    }
    ++size;
    notifyAll();
    return true;
  }

  /**
   * Factory method to create queue entries.
   */
  Entry newEntry(Object v)
  {
    return new Entry(v);
  }

  /**
   * Dump the contents of this queue to an array.  The first object
   * in the array corresponds to the first object in the queue (etc).
   * The returned array has its length must be identical to the
   * current size of the queue.
   */
  public synchronized Object[] toArray()
  {
    Object[] a = new Object[size];
    Entry p = head;
    for (int i=0; p != null; i++, p=p.next)
      a[i] = p.value;
    return a;
  }          			

  /**
   * Clear all objects from the queue leaving an empty queue.
   */
  public synchronized void clear()
  {
    // Unlike a dequeue, clearing does not refresh the worker's displayed values.
    size = 0;
    head = null;
    tail = null;
    notifyAll();
  }          			

//////////////////////////////////////////////////////////////////
// 
//////////////////////////////////////////////////////////////////

  /**
   * Read the next message off the queue.  This method will
   * do the following, given the specified timeout:
   *   - 0 inifinite timeout
   *   - >0 wait up to timeout millis
   * This is an adapter which assumes the objects written into
   * the queue are Runnable objects.
   */
  public Runnable todo(int timeout)
    throws InterruptedException
  {
    // Throws ClassCastException if a queued item is not Runnable. An empty result after the
    // timeout is returned as null.
    return (Runnable)dequeue(timeout);
  }

  /**
   * Entry is an internal Node class used to implement
   * the linked list we use for dynamic queuing.
   */
  static class Entry
  {
    Entry(Object v) { this.value = v; }
    protected Entry next;
    protected Object value;
  }
  
  /* Pointer to the worker */
  protected PanelbusWorker worker;
  /* The first entry into the queue */  
  protected Entry head;
  /* The last entry into the queue */  
  private Entry tail;
  /* The current number of objects in the queue */  
  private int size;
  /* The maximum number of objects in the queue */  
  private int maxSize;
  /**
   * Read only here and by subclasses. Changing it means building a new queue.
   */
  protected boolean debug;
  
public void dump()
{
  System.out.println(worker.debug());
  Object[] objects = this.toArray();
  if (objects.length>0)
  {
    System.out.println("***** Objects ["+objects.length+"]*****");
    for (int i=0;i<objects.length;i++)
    {
      System.out.println("***** ["+i+"] "+objects[i].toString()+" *****");
    }
  }
  System.out.println("******************************");  
}  

}
