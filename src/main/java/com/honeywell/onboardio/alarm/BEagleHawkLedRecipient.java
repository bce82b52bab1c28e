/*
 * Turns alarm-class counts into an LED state on the onboard I/O platform. Each routeAlarm call
 * sums the open, in-alarm and unacked counts and the ack-required bits of every alarm class linked
 * into the routeAlarm action, maps them to off, red or blinking according to ledMode and writes
 * that state to the platform. In the offRed and offBlinking modes a dynamic alarmCountType
 * property selects which count drives the LED; createDynamicProperties re-adds it on start and on
 * every ledMode change, read-only in offRedBlinking mode where it is not consulted.
 */
package com.honeywell.onboardio.alarm;

import com.honeywell.onboardio.enums.BOnboardIOAlarmCountType;
import com.honeywell.onboardio.enums.BOnboardIOLedMode;
import com.honeywell.onboardio.enums.BOnboardIOLedStatus;
import com.honeywell.onboardio.platform.OnboardIOPlatform;
import com.honeywell.onboardio.util.DriverLog;
import com.honeywell.onboardio.util.Helper;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEagleHawkLedRecipient extends BComponent 
{
	
	//region Properties
	public static final Property ledMode = newProperty(0, BOnboardIOLedMode.offRedBlinking, null);
	public BOnboardIOLedMode getLedMode() { return (BOnboardIOLedMode) get(ledMode); }
	public void setLedMode(BOnboardIOLedMode v) { set(ledMode, v, null); }
	//endregion

	//region Actions
	public static final Action routeAlarm = newAction(Flags.SUMMARY, new BAlarmRecord(), null);
	public void routeAlarm(BAlarmRecord alarmRec) { invoke(routeAlarm, alarmRec, null); }

	//endregion

	//region Type
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BEagleHawkLedRecipient.class);
	//endregion

	public void doRouteAlarm(BAlarmRecord alarmRec) 
	{
    	// The platform is looked up lazily and cached per instance; if none is found or it is not
    	// initialized, the LED is left unchanged and the lookup is retried on the next alarm.
    	if (_platform == null) { _platform = Helper.findPlatform(this); }
    	
    	if (_platform == null) { return; }
    	if (_platform.isInitialized() == false) { return; }
    	
    	// Links into the routeAlarm action; sources that are not alarm classes are skipped.
    	BLink[] links = getLinks(routeAlarm);
	
    	int openAlarmCount = 0;
    	int inAlarmCount = 0;
    	int unackedAlarmCount = 0;
    	boolean ackRequired = false;
    	
    	for (int l = 0; l < links.length; l++)
    	{
    		if (links[l].getSourceComponent() instanceof BAlarmClass)
    		{
    			BAlarmClass alarmClass = (BAlarmClass)links[l].getSourceComponent();
    			
    			openAlarmCount += alarmClass.getOpenAlarmCount();
    			inAlarmCount += alarmClass.getInAlarmCount();
    			unackedAlarmCount+= alarmClass.getUnackedAlarmCount();
    			
    			BAlarmTransitionBits transBits = alarmClass.getAckRequired();
    			// True if any linked class requires acknowledgement for any transition kind.
    			ackRequired |= transBits.isToOffnormal() || transBits.isToFault() || transBits.isToNormal() || transBits.isToAlert();
    		}
    	}

    	// Default state, also kept for any mode not handled below.
    	BOnboardIOLedStatus status = BOnboardIOLedStatus.off;
    	
    	if (getLedMode() == BOnboardIOLedMode.offRedBlinking)
		{
    		// Alarms back to normal but unacknowledged: e.g. inAlarm 0, unacked 2 and ackRequired
    		// blinks; without ackRequired the LED stays off.
    		if (inAlarmCount == 0 && unackedAlarmCount > 0)
    		{
    			if (ackRequired)
    			{
    				status = BOnboardIOLedStatus.blinking;
    			}
    			else
    			{
    				status = BOnboardIOLedStatus.off;
    			}
    		}
    		
    		else if (inAlarmCount > 0 && unackedAlarmCount > 0)
    		{
    			status = BOnboardIOLedStatus.blinking;
    		}
    		else if (inAlarmCount > 0 && unackedAlarmCount == 0)
    		{	
    			// Still in alarm but all acknowledged: steady red.
    			status = BOnboardIOLedStatus.red;
    		}
    		else
    		{
    			status = BOnboardIOLedStatus.off;	
    		}
		}
    	else if (getLedMode() == BOnboardIOLedMode.offRed || getLedMode() == BOnboardIOLedMode.offBlinking)
		{
			// Read from the dynamic slot made in started(); per the case labels, ordinal 0 uses
			// the open count, 1 the in-alarm count and 2 the unacked count, and a count above 0
			// gives red in offRed mode or blinking in offBlinking mode, otherwise off.
			BOnboardIOAlarmCountType alarmCountType = (BOnboardIOAlarmCountType) get(SlotPath.escape(prop_alarmCountType));
			
			switch(alarmCountType.getOrdinal())
			{
				case 0: //openAlarmCount
				{
					if (openAlarmCount > 0) {
						if (getLedMode() == BOnboardIOLedMode.offRed) status = BOnboardIOLedStatus.red; else status = BOnboardIOLedStatus.blinking;
					}
					
					break;
				}
				case 1: //inAlarmCount
				{
					if (inAlarmCount > 0) {
						if (getLedMode() == BOnboardIOLedMode.offRed) status = BOnboardIOLedStatus.red; else status = BOnboardIOLedStatus.blinking;
					}
					break;
				}
				case 2: //unackedAlarmCount
				{
					if (unackedAlarmCount > 0) {
						if (getLedMode() == BOnboardIOLedMode.offRed) status = BOnboardIOLedStatus.red; else status = BOnboardIOLedStatus.blinking;
					}
					break;
				}
				default: break;
			}
			
    	} 
    	
    	try
    	{
    		// Errors are only logged; the LED is rewritten on the next routed alarm.
    		_platform.setLedStatus(status);
    	}
    	catch (Exception e) {
    		DriverLog.error("Error setting LED status! " + e.getMessage());
    	}
    	
	}
 
    public void createDynamicProperties()
	{
		BValue value = null;
		
		// The existing value is kept and the slot removed so it can be re-added with flags that
		// fit the current mode.
		if ((value = get(SlotPath.escape(prop_alarmCountType))) != null)
		{
			remove(SlotPath.escape(prop_alarmCountType));			
		}
		
		if (value == null)
		{
			// Default selector when no slot existed yet.
			value = BOnboardIOAlarmCountType.inAlarmCount;
		}
		

		if (get(SlotPath.escape(prop_alarmCountType)) == null)
		{				
			if (getLedMode() == BOnboardIOLedMode.offRedBlinking)
			{
				// Read-only in offRedBlinking mode, where the count type is not consulted.
				add(SlotPath.escape(prop_alarmCountType), value, Flags.READONLY, null);
			}
			else
			{
				add(SlotPath.escape(prop_alarmCountType), value, 0, null);
			}
		}
	}
	
	public void started() throws Exception 
	{
		createDynamicProperties();
	}
	
	public void changed(Property property, Context context)
	{
		super.changed(property, context);
		
		if(!isRunning())
			return;
		
		// A mode change re-creates the selector slot with the flags for the new mode.
		if (property.equals(ledMode)) //re-create the dynamic property with flags for the new mode
		{
			createDynamicProperties();
		}
	}

	@Override
	public BIcon getIcon() {
		return _icon;
	}
	
	private static final BIcon _icon = BIcon.std("alarm/alarmRecipient.png");
	
	private OnboardIOPlatform _platform = null;
    private static final String prop_alarmCountType = "alarmCountType";

}
