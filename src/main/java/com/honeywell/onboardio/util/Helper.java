/*
 * Station lookup and notification helpers. The two finders run a BQL query from the station root,
 * resolved against a given object. They walk the result table and return the first match; on any
 * exception they log it and return null. raiseErrorNotification raises a notification on a new
 * thread and can then remove a component. All those threads share one lock, which is released
 * during the removal delay.
 */
package com.honeywell.onboardio.util;

import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.platform.OnboardIOPlatform;

import java.net.InetAddress;

import javax.baja.alarm.BAlarmClass;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;

public class Helper {
	/**
	 * Monitor for notification threads; it orders raise and removal, but wait() releases it during
	 * the delay, so another thread may raise meanwhile.
	 */
	private static Object waitObject = new Object();

	/**
	 * Finds an alarm class given the alarm class name.
	 * 
	 * @param alarmClassName
	 *            alarm class name
	 * @return the alarm class
	 */
	public static BAlarmClass findAlarmClass(BObject baseObject,
			String alarmClassName) {
		try {
			// baseObject only supplies the resolve context; the query covers every AlarmClass
			// under the station root.
			BOrd ord = BOrd.make("slot:/|bql:select * from alarm:AlarmClass");

			BITable table = (BITable) ord.resolve(baseObject).get();
			TableCursor cursor = table.cursor();
			while (((Cursor) cursor).next()) {
				if (((Cursor) cursor).get() instanceof BAlarmClass) {
					BAlarmClass alarmClass = (BAlarmClass) ((Cursor) cursor).get();
					// Exact, case-sensitive name match; the first hit in query order wins, and no
					// hit falls through to null.
					if (alarmClass.getName().equals(alarmClassName)) {
						return alarmClass;
					}
				}
			}
		} catch (Exception ex) {
			// Errors are logged, not rethrown, so callers see null both for no match and for a
			// failure.
			DriverLog.error("Error finding AlarmClass! " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Finds the platform.
	 * 
	 * @param baseObject
	 *            object the station query is resolved against
	 * @return platform
	 */
	public static OnboardIOPlatform findPlatform(BObject baseObject) {
		try {
			BOrd ord = BOrd
					.make("slot:/|bql:select * from clOnboardIO:OnboardIONetwork");
			BITable table = (BITable) ord.resolve(baseObject).get();
			TableCursor cursor = table.cursor();
			while (((Cursor) cursor).next()) {
				if (((Cursor) cursor).get() instanceof BOnboardIONetwork) {
					BOnboardIONetwork nw = (BOnboardIONetwork) ((Cursor) cursor).get();
					// Returns the first network's platform, which may itself be null; later
					// networks are never examined.
					return nw.getPlatform();
				}
			}
		} catch (Exception ex) {
			DriverLog.error("Error finding platform! " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Raises an error notification.
	 * 
	 * @param message
	 *            notification message
	 * @param compToRemove
	 *            component removed from its parent after the notification,
	 *            or null
	 */
	public static void raiseErrorNotification(final String message,
			final BComponent compToRemove) {
		try {
			final BOnboardIOErrorNotification notification = new BOnboardIOErrorNotification();
			InetAddress address = Sys.getLocalHost();
			// Produces "ip:" followed by the dotted local address.
			String hostId = "ip:" + address.getHostAddress();
			notification.setHostId(hostId);
			notification.setMessage(message);

			// Runs on its own thread so the caller returns at once, without waiting for the raise
			// or the delay.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					synchronized (waitObject) {
						notification.raise(true);

						if (compToRemove != null) {
							try {
								// Pauses up to 2 × 1000 ms = 2 s after raising before removing the
								// component.
								waitObject.wait(2 * 1000);
							} catch (InterruptedException e) {
								// Restores the interrupt flag; removal then proceeds without the
								// full delay.
								Thread.currentThread().interrupt();
							}
							// Removal is skipped if the component is already detached or its
							// parent is not a component.
							BComplex comp = compToRemove.getParent();
							if (comp != null) {
								BComponent parentComp = compToRemove
										.getParentComponent();
								if (parentComp != null) {
									parentComp.remove(compToRemove);
								}
							}
						}
					}
				}
			});
			thread.start();
		} catch (Exception ex) {
			// Only covers building the notification and starting the thread; failures inside the
			// thread are not caught here.
			DriverLog.error("Error sending notification! " + ex.getMessage());
		}

	}
}
