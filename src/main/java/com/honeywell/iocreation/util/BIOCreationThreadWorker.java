package com.honeywell.iocreation.util;

import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Worker;

/**
 * Worker that runs posted work from a coalescing queue.
 */
public class BIOCreationThreadWorker extends BWorker {
    /**
     * This is the capacity given to the coalescing queue when the worker is first built. Changing
     * it later does not resize an existing queue.
     */
    public static final Property maxQueueSize = newProperty(0, 100000, null);
    public int getMaxQueueSize() { return getInt(maxQueueSize); }
    public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null); }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIOCreationThreadWorker.class);
    
	private CoalesceQueue _queue = null;
	private Worker _worker = null;
	
	// //////////////////////////////////////////////////////////////////////////
	// Public
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Access to Worker that runs the queued work; created on first use.
	 */
	 public Worker getWorker()
	   {
	      
	      // The queue is created only here. Until getWorker has run, postWork throws and
	      // getQueueSize fails on a null queue.
	      if(_worker==null)
	      {  _queue = new CoalesceQueue(getMaxQueueSize());
	         _worker = new Worker(_queue);
	      }
	      return _worker;
	   }
	 
	 /**
	   * Post work to be done on this object.
	   */
	  public void postWork(Runnable worker)
	  {
	    // Work is refused while the queue is missing or the component is not running, rather than
	    // queued and left unrun.
	    if (_queue == null || !isRunning()) throw new NotRunningException();
	    _queue.enqueue(worker);
	  }

	  /**
	   * Get approximate size of queue.
	   */
	  public int getQueueSize()
	  {
		  // The result is only approximate because work can be enqueued or taken while this reads
		  // the size.
		  return _queue.size();

	  }

}
