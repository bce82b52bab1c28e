package com.honeywell.panelbus.util;

import com.tridium.basicdriver.util.BBasicCoalescingWorker;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;

/**
 * Coalescing variant of the worker. Besides the queue length, it shows the coalesce hash table's
 * bucket count, entry count and rehash threshold as properties.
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
				),
				@NiagaraProperty(
								name = "queueHashTable",
								type = "int",
								defaultValue = "0",
								flags = 3
				),
				@NiagaraProperty(
								name = "queueHashSize",
								type = "int",
								defaultValue = "0",
								flags = 3
				),
				@NiagaraProperty(
								name = "queueThreshold",
								type = "int",
								defaultValue = "0",
								flags = 3
				)
})
@NiagaraActions({
				@NiagaraAction(name = "clearQueue"),
				@NiagaraAction(name = "dump"),
})
public class BPanelbusSyncWorker extends BBasicCoalescingWorker implements PanelbusWorker  {


	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "debug"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code debug} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#getDebug
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#setDebug
	 */
	public static final Property debug = newProperty(0, false, null);

	/**
	 * Get the {@code debug} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#debug
	 */
	public boolean getDebug() { return getBoolean(debug); }

	/**
	 * Set the {@code debug} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#debug
	 */
	public void setDebug(boolean v) { setBoolean(debug, v, null); }

////////////////////////////////////////////////////////////////
// Property "queueSize"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code queueSize} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#getQueueSize
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#setQueueSize
	 */
	public static final Property queueSize = newProperty(3, 0, null);

	/**
	 * Get the {@code queueSize} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueSize
	 */
	public int getQueueSize() { return getInt(queueSize); }

	/**
	 * Set the {@code queueSize} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueSize
	 */
	public void setQueueSize(int v) { setInt(queueSize, v, null); }

////////////////////////////////////////////////////////////////
// Property "queueHashTable"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code queueHashTable} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#getQueueHashTable
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#setQueueHashTable
	 */
	public static final Property queueHashTable = newProperty(3, 0, null);

	/**
	 * Get the {@code queueHashTable} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueHashTable
	 */
	public int getQueueHashTable() { return getInt(queueHashTable); }

	/**
	 * Set the {@code queueHashTable} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueHashTable
	 */
	public void setQueueHashTable(int v) { setInt(queueHashTable, v, null); }

////////////////////////////////////////////////////////////////
// Property "queueHashSize"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code queueHashSize} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#getQueueHashSize
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#setQueueHashSize
	 */
	public static final Property queueHashSize = newProperty(3, 0, null);

	/**
	 * Get the {@code queueHashSize} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueHashSize
	 */
	public int getQueueHashSize() { return getInt(queueHashSize); }

	/**
	 * Set the {@code queueHashSize} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueHashSize
	 */
	public void setQueueHashSize(int v) { setInt(queueHashSize, v, null); }

////////////////////////////////////////////////////////////////
// Property "queueThreshold"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code queueThreshold} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#getQueueThreshold
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#setQueueThreshold
	 */
	public static final Property queueThreshold = newProperty(3, 0, null);

	/**
	 * Get the {@code queueThreshold} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueThreshold
	 */
	public int getQueueThreshold() { return getInt(queueThreshold); }

	/**
	 * Set the {@code queueThreshold} property.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#queueThreshold
	 */
	public void setQueueThreshold(int v) { setInt(queueThreshold, v, null); }

////////////////////////////////////////////////////////////////
// Action "clearQueue"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code clearQueue} action.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#clearQueue()
	 */
	public static final Action clearQueue = newAction(0, null);

	/**
	 * Invoke the {@code clearQueue} action.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#clearQueue
	 */
	public void clearQueue() { invoke(clearQueue, null, null); }

////////////////////////////////////////////////////////////////
// Action "dump"
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code dump} action.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#dump()
	 */
	public static final Action dump = newAction(0, null);

	/**
	 * Invoke the {@code dump} action.
	 * @see com.honeywell.panelbus.util.BPanelbusSyncWorker#dump
	 */
	public void dump() { invoke(dump, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPanelbusSyncWorker.class);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	protected Queue queue;

	public BPanelbusSyncWorker() {
	}
	public BPanelbusSyncWorker(int maxQueueSize) {
		super();
		this.setMaxQueueSize(maxQueueSize);
	}

	// Sets debug after the capacity. A queue that already exists keeps its old debug flag until it
	// is rebuilt.
	public BPanelbusSyncWorker(int maxQueueSize, boolean debug) {
		this(maxQueueSize);
		this.setDebug(debug);
	}

	/**
	 * Builds the worker thread name, including the parent's name.
	 */
	@Override
	protected String getWorkerThreadName() {
		// Like the basic worker, this needs a parent in place when the thread is named.
		return "PanelbusBscClscWkr:" + getParent().getName() + ":" + this.getName();
	}

	@Override
	public void changed(Property p, Context cx)
	{
		// Base handling runs first, so base property changes still apply while the worker is
		// stopped.
		super.changed(p, cx);

		// While the worker is stopped, a debug change is only stored. The next queue that gets
		// built picks it up.
		if (!isRunning())
		{
			return;
		}

		// The queue reads the debug flag only when it is built, so the queue is rebuilt to apply a
		// new flag. Queued items are lost when that happens.
		if ( (p == debug) && queue != null) {
			this.setMaxQueueSize(getMaxQueueSize());
		}	
	}

	/**
	 * Factory method for creating queue objects.
	 */
	@Override
	protected Queue makeQueue(int maxSize) {
		// The field is kept so updateValues can read the hash table statistics from it.
		this.queue = new PanelbusCoalesceQueue(this, maxSize, this.getDebug());
		return queue;
	}

	// Called by the queue on each size change. The casts mean the queue must be the
	// PanelbusCoalesceQueue that makeQueue built.
	public void updateValues() {
		this.setQueueSize(queue.size());
		// Reports the bucket count. Example: 32 buckets after one rehash from 16 buckets.
		this.setQueueHashTable(((PanelbusCoalesceQueue)queue).table.length);
		this.setQueueHashSize(((PanelbusCoalesceQueue)queue).hashSize);
		this.setQueueThreshold(((PanelbusCoalesceQueue)queue).threshold);
	}

	public void doClearQueue() {
		// Re-applying the same capacity rebuilds the queue, which empties both the list and the
		// hash table.
		int size = this.getMaxQueueSize();
		setMaxQueueSize(size);
	}

	public void doDump() {
		((PanelbusQueue)queue).dump();
	}



	/**
	 * Returns a debug header with this worker's ord and queue size.
	 */
	public String debug() {
		StringBuilder sb = new StringBuilder();
		// Printed as the header line of the queue's debug output.
		sb.append("***** ").append(this.getNavOrd().toString()).append(" [").append(queue.size()).append("] *****");
		return sb.toString();
	}

}
