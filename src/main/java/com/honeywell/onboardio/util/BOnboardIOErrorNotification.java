/*
 * Defines a notification that carries a host id, a source slot ORD and message text for an onboard
 * IO error. Helper.raiseErrorNotification sets the host id to "ip:" plus the local address, sets
 * the message, and raises it. On that path sourceSlotPathOrd stays at BOrd.NULL.
 */
package com.honeywell.onboardio.util;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Class for OnboardIO notifications
 */

public class BOnboardIOErrorNotification extends BNotification
{
	/** Host Id that raises the notification */
	public static final Property hostId = newProperty(0, "", null);
	public String getHostId() { return getString(hostId); }
	public void setHostId(String v) { setString(hostId, v, null); }

	/** Source slot ORD path that raises the notification */
	public static final Property sourceSlotPathOrd = newProperty(0, BOrd.NULL, null);
	/**
	 * Returns BOrd.NULL, not null, until a value is set.
	 */
	public BOrd getSourceSlotPathOrd() { return (BOrd)get(sourceSlotPathOrd); }
	public void setSourceSlotPathOrd(BOrd v) { set(sourceSlotPathOrd, v, null); }

	/** Notification message */
	public static final Property message = newProperty(0, "", null);
	/**
	 * Holds the text passed to raiseErrorNotification.
	 */
	public String getMessage() { return getString(message); }
	public void setMessage(String v) { setString(message, v, null); }

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BOnboardIOErrorNotification.class);
}
