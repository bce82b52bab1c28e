package com.honeywell.panelbus.util;

import javax.baja.util.ICoalesceable;
import javax.baja.util.QueueFullException;

/**
 * PanelbusCoalesceQueue is a specialized queue subclass that will coalesce
 * objects if they implement the ICoalesceable interface.  If the
 * object implements ICoalesceable, then the queue is searched
 * via hash lookup for an existing object that should
 * be coalesced.  If an existing object is found then it's coalesce()
 * method is called to create a new coalesced object, and that
 * coalesced object replaces the old entry in the queue.  If that
 * object does not implement ICoalesceable, then it is just handled
 * as a Queue would normally handle it.
 */
public class PanelbusCoalesceQueue extends PanelbusQueue
{

  /**
   * Bucket count is a third of the capacity, kept between 16 and 101. Example: a capacity of 300
   * gives 100 buckets and a threshold of 75. A capacity of 30 gives 16 buckets and a threshold of
   * 12.
   */
  public PanelbusCoalesceQueue(PanelbusWorker worker, int maxSize, boolean debug)
  {
    super(worker, maxSize, debug);

    // The lower bound of 16 also prevents a zero-length table, which would make the modulo step
    // divide by zero.
    table = new HashEntry[Math.max(16, Math.min(maxSize / 3, 101))];
    this.threshold = (int)(table.length * loadFactor);
  }
  
  /**
   * Effectively unbounded. Maxsize / 3 is over 101, so this starts with 101 buckets.
   */
  public PanelbusCoalesceQueue(PanelbusWorker worker) { this(worker, Integer.MAX_VALUE, false); }

//////////////////////////////////////////////////////////////////
// Queue API
//////////////////////////////////////////////////////////////////

  /**
   * Scan the queue for an object which equals the specified value.
   * This is done via an o(1) hash lookup.  Return the object if
   * found, otherwise return null.
   */
  public synchronized Object find(Object value)
  {
    // Only coalesceable values are indexed, so any other value is never found here even when it is
    // queued.
    if (value instanceof ICoalesceable)
    {
      HashEntry e = get((ICoalesceable)value);
      if (e != null) return e.value;
    }
    return null;
  }

  /**
   * Remove an object from the queue and return it.  Returns
   * null if queue is empty.
   */
  public synchronized Object dequeue()
  {
    // The head is captured before the base dequeue unlinks it, so its value can still be removed
    // from the table afterwards.
    PanelbusQueue.Entry e = head;
    if (e == null) return null;

    // updateValues runs inside this call, before the table entry is removed. For that moment
    // hashSize is one higher than the true count.
    super.dequeue();

    // remove from the table
    if (e.value instanceof ICoalesceable)
      remove((ICoalesceable)e.value);

    return e.value;
  }
  
  /**
   * Add an object to the end of the queue.  If the queue
   * is full then throw a QueueFullException.  An object which
   * implements ICoalesceable is coalesced with a previously
   * enqueued object if possible; an object which doesn't implement
   * ICoalesceable is enqueued as a discrete object.  Return
   * true if it is a new object that is added to queue, or
   * return false if it is a coalesced object.
   */
  public synchronized boolean enqueue(Object value)
    throws QueueFullException
  {
	if ( value instanceof ICoalesceable)
    {
	  if (debug)
	  {
	    System.out.println(worker.debug());
	    System.out.println("***** Enqueue coalesceable object: "+value.toString()+" *****");
	  }
      ICoalesceable newc = (ICoalesceable)value;
      
      // A match by key merges the new value into the queued entry. That entry keeps its place in
      // the line and the size does not change.
      HashEntry dup = get(newc);
      if (dup != null)
      {
    	  if (debug)
    	  {//do this before the coalesce operation
    		// The loop below throws on any empty bucket or chain end, and prints those as null.
    		// Buckets with one entry are therefore also shown as null.
    		System.out.println("***** Find duplicate object with hash: "+dup.hash+" *****");
    		System.out.println("***** Table Entries "+table.length+" *****");
    		for (int i=0; i<table.length;i++)
    		{
    			try{
    				System.out.println("***** ["+i+"]["+table[i].hash+"] nextHash "+table[i].hashNext.hash+" --> "+table[i].value.toString()+" *****");
    			}catch (Exception e)
    			{System.out.println("***** ["+i+"][null] *****");}
    		}
    		System.out.println("******************************");
    	  }
        ICoalesceable oldc = (ICoalesceable)dup.value;
        // The result replaces the queued value, so it must give the same coalesce key. Otherwise
        // later get and remove calls miss it, and remove throws.
        dup.value = oldc.coalesce(newc);
        // A merged value skips the full check, so coalescing still works when the queue is at
        // capacity.
        return false;
      }
	  if (debug)
	  {
	    System.out.println("***** Add the object to the queue *****");
	    System.out.println("******************************");		  
	  }
    }
    // Only reached when no key matched. The base enqueue calls newEntry, which adds the hash
    // entry.
    return super.enqueue(value);
  }                                                       

  /**
   * Every coalesceable entry is both a list node and a hash entry, so one object is linked into
   * both structures.
   */
  Entry newEntry(Object v)
  {
    if (v instanceof ICoalesceable)
      return put((ICoalesceable)v);
    else
      return super.newEntry(v);
  }
  
  public synchronized void clear()
  {
    super.clear();
    hashSize = 0;
    // Keeps the current bucket count, so any growth from earlier rehashes survives the clear.
    table = new HashEntry[table.length];
  }               

//////////////////////////////////////////////////////////////////
// HashTable 
//////////////////////////////////////////////////////////////////

  HashEntry get(ICoalesceable c)
  {
    Object key = c.getCoalesceKey();  
    int hash = key.hashCode();
    HashEntry[] tab = table;    
    // Masking the sign bit keeps the index non-negative for negative hash codes.
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (HashEntry e = tab[index]; e != null; e = e.hashNext)
      if ((e.hash == hash) && ((ICoalesceable)e.value).getCoalesceKey().equals(key))
        return e;
    return null;
  }

  void rehash()
  {
    int oldCapacity = table.length;
    HashEntry[] oldTable = table;

    // Growth is odd-sized, for example 16 to 33 to 67. The threshold is recomputed at 0.75, giving
    // 24 and then 50.
    int newCapacity = oldCapacity * 2 + 1;
    HashEntry[] newTable = new HashEntry[newCapacity];

    this.threshold = (int)(newCapacity * loadFactor);
    this.table = newTable;

    // Chains are relinked in place. Order within a bucket may reverse, which does not matter for
    // lookups.
    for (int i = oldCapacity; i-- > 0; )
    {
      for (HashEntry old = oldTable[i]; old != null; )
      {
        HashEntry e = old;
        old = old.hashNext;

        int index = (e.hash & 0x7FFFFFFF) % newCapacity;
        e.hashNext = newTable[index];
        newTable[index] = e;
      }
    }
  }               

  HashEntry put(ICoalesceable c)
  {
    // After a rehash, the recursive call sees the new threshold. It recurses only once, since the
    // capacity always grows past hashSize.
    if (hashSize >= threshold)
    {
      rehash();
      return put(c);
    }

    Object key = c.getCoalesceKey();
    int hash = key.hashCode();
    HashEntry[] tab = table;
    int index = (hash & 0x7FFFFFFF) % tab.length;

    HashEntry e = new HashEntry(c);
    e.hash = hash;

    // hook into chain
    e.hashNext = tab[index];
    tab[index] = e;
    hashSize++;
    
    return e;
  }
  
  /**
   * Throws if the key is not in the table. That happens if a coalesced value changed its key after
   * it was queued.
   */
  Object remove(ICoalesceable c)
  {
    Object key = c.getCoalesceKey();
    int hash = key.hashCode();

    HashEntry[] tab = table;
    int index = (hash & 0x7FFFFFFF) % tab.length;

    HashEntry e = tab[index];
    for (HashEntry prev = null; e != null; prev = e, e = e.hashNext)
    {
      if ((e.hash == hash) && ((ICoalesceable)e.value).getCoalesceKey().equals(key))
      {
        if (prev != null)
          prev.hashNext = e.hashNext;
        else
          tab[index] = e.hashNext;

        hashSize--;
        return e.value;
      }
    }

    // really should never get here
    throw new IllegalStateException();
  }
  /* The hash table */
  protected HashEntry[] table;
  /**
   * Count of entries in the table. It matches the number of coalesceable items queued.
   */
  protected int hashSize;
  /* The size threshold for the hash table (capacity * loadFactor) */
  protected int threshold;
  /* The load factor for the hash table */
  private float loadFactor = 0.75f;

  /**
   * HashEntry is an internal class used to implement
   * the hash table used by PanelbusCoalesceQueue for fast
   * lookup of enqueued objects which implement ICoalesceable.
   */
  class HashEntry extends Entry
  {
    HashEntry(Object v) { super(v); }
    private int hash;
    private HashEntry hashNext;
  }

/**
 * Prints the queue items, then every bucket with its first hash and next hash. This is null-safe,
 * unlike the debug listing in enqueue.
 */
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
  if (table.length>0)
  {
    System.out.println("***** Table Entries ["+table.length+"] *****");
    for (int i=0; i<table.length;i++)
    {
      if (table[i]!=null)
    	  System.out.println("***** ["+i+"]["+table[i].hash+"] nextHash "+(table[i].hashNext != null ? String.valueOf(table[i].hashNext.hash) : "null")+" --> "+table[i].value.toString()+" *****");
      else
    	  System.out.println("***** ["+i+"][null] *****");
    }
  }
  System.out.println("******************************");  
}
  
}
