/*
 * Marks pollables that BClNPollScheduler accepts; the scheduler calls doPoll(int) with its own id.
 */
package com.honeywell.onboardio.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Cl interface ClNPollable
 */
public interface BIClNPollable extends BIPollable
{
	public static final Type TYPE = Sys.loadType(BIClNPollable .class);
	
	/**
	 * id is the scheduler's pollSchedulerId at the moment of the poll.
	 */
	public abstract void doPoll(int id);
}
