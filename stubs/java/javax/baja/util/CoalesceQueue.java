// Stand-in for the host framework's coalescing queue: a work queue in which an item whose key
// equals that of an item still waiting takes that item's place (merged by the item's coalesce).
package javax.baja.util;

public class CoalesceQueue extends Queue
{
  public CoalesceQueue(int maxSize) { super(maxSize); }

  public synchronized boolean enqueue(Object value) throws QueueFullException
  {
    if (value instanceof ICoalesceable)
    {
      Object[] waiting = toArray();
      Object key = ((ICoalesceable)value).getCoalesceKey();
      for (Object w : waiting)
      {
        if (w instanceof ICoalesceable && ((ICoalesceable)w).getCoalesceKey().equals(key))
        {
          clear();
          for (Object x : waiting) super.enqueue(x == w ? ((ICoalesceable)w).coalesce((ICoalesceable)value) : x);
          return true;
        }
      }
    }
    return super.enqueue(value);
  }
}
