/*
 * Polls only components that implement BIClNPollable, passing this scheduler's integer id into
 * each poll. subscribe rejects any other pollable before handing it to the base scheduler. The
 * base scheduler then calls doPoll for subscribed pollables, and doPoll casts each one and
 * forwards the id.
 */
package com.honeywell.onboardio.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CL interface ClNPollScheduler
 */
public class BClNPollScheduler extends BPollScheduler
{
	/**
	 * Scheduler id handed to every pollable; it defaults to 0, which the no-argument constructor
	 * also sets.
	 */
	public static final Property pollSchedulerId = newProperty(4, 0, null);
	public int getPollSchedulerId() { return getInt(pollSchedulerId); }
	public void setPollSchedulerId(int v) { setInt(pollSchedulerId, v, null); }

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BClNPollScheduler.class);
	
	/** Constructor */
	public BClNPollScheduler()
	{
		setPollSchedulerId(0);
	}
	
	public BClNPollScheduler(int id)
	{
		setPollSchedulerId(id);
	}
	
	/**
	 * @see javax.baja.driver.util.BPollScheduler#subscribe(javax.baja.driver.util.BIPollable)
	 */
	public void subscribe(BIPollable pollable)
	{
		if (!(pollable instanceof BIClNPollable))
		{
			throw new BajaRuntimeException(pollable.getClass().getName() +" must be a implement BIClNPollable");
		}
		
		// Only reached after the type check, which is what lets doPoll cast without checking.
		super.subscribe(pollable);
	}
	
	

	/**
	 * @see javax.baja.driver.util.BPollScheduler#doPoll(javax.baja.driver.util.BIPollable)
	 */
	public void doPoll(BIPollable pollable) throws Exception 
	{
		// The id is read at each poll, so a setPollSchedulerId change takes effect from the next
		// poll onward.
		try
		{
			((BIClNPollable)pollable).doPoll(getPollSchedulerId());
		}
		catch (Throwable t)
		{
			// errors raised by a pollable are ignored
		}
	}	
}
