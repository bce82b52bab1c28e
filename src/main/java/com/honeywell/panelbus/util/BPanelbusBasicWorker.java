package com.honeywell.panelbus.util;

import com.tridium.basicdriver.util.BBasicWorker;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;

/**
 * Worker that runs queued items on its own thread and keeps a PanelbusQueue so that the queue
 * length can be shown as a property.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "debug",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "queueSize",
                type = "int",
                defaultValue = "0",
                flags = 3
        )
})
@NiagaraActions({
								@NiagaraAction(name = "clearQueue"),
								@NiagaraAction(name = "dump"),
})

public class BPanelbusBasicWorker extends BBasicWorker implements PanelbusWorker  {


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "debug"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code debug} property.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#getDebug
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#setDebug
   */
  public static final Property debug = newProperty(0, false, null);
  
  /**
   * Get the {@code debug} property.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#debug
   */
  public boolean getDebug() { return getBoolean(debug); }
  
  /**
   * Set the {@code debug} property.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#debug
   */
  public void setDebug(boolean v) { setBoolean(debug, v, null); }

////////////////////////////////////////////////////////////////
// Property "queueSize"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code queueSize} property.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#getQueueSize
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#setQueueSize
   */
  public static final Property queueSize = newProperty(3, 0, null);
  
  /**
   * Get the {@code queueSize} property.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#queueSize
   */
  public int getQueueSize() { return getInt(queueSize); }

  /**
   * Set the {@code queueSize} property.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#queueSize
   */
  public void setQueueSize(int v) { setInt(queueSize, v, null); }

////////////////////////////////////////////////////////////////
// Action "clearQueue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clearQueue} action.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#clearQueue()
   */
  public static final Action clearQueue = newAction(0, null);
  
  /**
   * Invoke the {@code clearQueue} action.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#clearQueue
   */
  public void clearQueue() { invoke(clearQueue, null, null); }

////////////////////////////////////////////////////////////////
// Action "dump"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code dump} action.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#dump()
   */
  public static final Action dump = newAction(0, null);
  
  /**
   * Invoke the {@code dump} action.
   * @see com.honeywell.panelbus.util.BPanelbusBasicWorker#dump
   */
  public void dump() { invoke(dump, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusBasicWorker.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	protected Queue queue;

	public BPanelbusBasicWorker() {
	}

	// Sets the capacity once the base constructor has run. Every queue made later uses this size.
	public BPanelbusBasicWorker(int maxQueueSize) {
		super();
		this.setMaxQueueSize(maxQueueSize);
	}

	
  /**
   * Factory method for creating queue objects.
   */
  protected Queue makeQueue(int maxSize) {
    // The queue is kept in a field because updateValues, doDump and debug read it directly. They
    // all fail until the first makeQueue call has run.
    queue = new PanelbusQueue(this, maxSize, this.getDebug());
    return queue;
  }

	/**
	 * Builds the worker thread name, including the parent's name.
	 */
	@Override
	protected String getWorkerThreadName() {
		// This calls getParent() without a null check, so the worker must be parented before its
		// thread is named.
		return "PanelbusBscWkr:" + getParent().getName() + ":" + this.getName();
	}	
  
	// The queue calls this after each enqueue and dequeue to copy its current length into the
	// queueSize property.
	public void updateValues() {
  	this.setQueueSize(queue.size());
  }
  
  public void doClearQueue() {
 	 	// Setting the max queue size to its current value rebuilds the queue, which drops every
 	 	// pending item. The clear action relies on that.
 	 	int size = this.getMaxQueueSize();
 	 	setMaxQueueSize(size);  	
  }
  
  // Expects makeQueue to have installed a PanelbusQueue, otherwise the cast fails.
  public void doDump() {
 	 	((PanelbusQueue)queue).dump();
  }  

  /**
   * Returns a debug header with this worker's ord and queue size.
   */
	public String debug() {
		StringBuilder sb = new StringBuilder();
		// Example output: "***** <ord> [3] *****" when three items are queued.
		sb.append("***** ").append(this.getNavOrd().toString()).append(" [").append(queue.size()).append("] *****");
		return sb.toString();
	}


}
