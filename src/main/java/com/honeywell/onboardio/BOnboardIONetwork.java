/*
 * Runs a Niagara driver network for onboard I/O that flags a second network or a second device as
 * a duplicate, drives one platform object shared statically by every instance, and keeps a
 * notify-alive heartbeat going. started() sets the alarm scheduler rates on first start only, sets
 * the notify-alive rates to half the safety-position timeout and subscribes this network to that
 * scheduler. doPoll(2) then sends the timeout once and a notify-alive on every poll.
 * updateNetworkStatus turns service registration and platform state into fault or ok,
 * serviceStarted starts platform I/O and serviceStopped stops it. descendantsStarted adds a device
 * for the platform's SKU when none exists.
 */
package com.honeywell.onboardio;

import com.honeywell.onboardio.enums.BOnboardIODeviceModel;
import com.honeywell.onboardio.learn.BOnboardIOLearnDevicesJob;
import com.honeywell.onboardio.platform.OnboardIOPlatform;
import com.honeywell.onboardio.util.BClNPollScheduler;
import com.honeywell.onboardio.util.BIClNPollable;
import com.honeywell.onboardio.util.DriverLog;
import com.honeywell.onboardio.util.Helper;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.poll.BNPollScheduler;

import javax.baja.driver.BDriverContainer;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BOnboardIONetwork extends BNNetwork implements BIClNPollable
{

	public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);

	public BNPollScheduler getPollScheduler() {
        return (BNPollScheduler)get(pollScheduler);
    }

    public void setPollScheduler(BNPollScheduler v) {
        set(pollScheduler, v, null);
    }


////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    // scheduler id 1: alarm polling
    public static final Property alarmPollScheduler = newProperty(Flags.HIDDEN, new BClNPollScheduler(1), null);
	
	public BClNPollScheduler getAlarmPollScheduler() { return (BClNPollScheduler) get(alarmPollScheduler); }
	
	public void setAlarmPollScheduler(BClNPollScheduler v) { set(alarmPollScheduler, v, null); }
 
	
	
	// scheduler id 2: notify alive
	public static final Property notifyAliveScheduler = newProperty(Flags.HIDDEN, new BClNPollScheduler(2), null);
	
	public BClNPollScheduler getNotifyAliveScheduler() { return (BClNPollScheduler) get(notifyAliveScheduler); }
	
	public void setNotifyAliveScheduler(BClNPollScheduler v) { set(notifyAliveScheduler, v, null); }
	
	
	/**
	 * Hidden flag stored with the network; while true, started() forces the alarm scheduler rates
	 * to 60 s and then clears it, so later rate edits survive restarts.
	 */
	public static final Property neverStartedBefore = newProperty(Flags.HIDDEN, true, null);
	
	public boolean getNeverStartedBefore() { return getBoolean(neverStartedBefore); }
	
	public void setNeverStartedBefore(boolean v) { setBoolean(neverStartedBefore, v, null); }
	
	
	/**
	 * In seconds; the notify-alive rate is half of it by integer division, e.g. 30 gives 15 s and
	 * 31 also gives 15 s.
	 */
	public static final Property safetyPositionTimeoutInSec = newProperty(Flags.HIDDEN, 30, null);
	
	public int getSafetyPositionTimeoutInSec() { return getInt(safetyPositionTimeoutInSec); }
	
	public void setSafetyPositionTimeoutInSec(int v) { setInt(safetyPositionTimeoutInSec, v, null); }
	
	
	/**
	 * Returned by getPollFrequency for the pollable interface.
	 */
	public static final Property notifyAliveSchedulerPollFrequency = newProperty(Flags.HIDDEN, BPollFrequency.normal, null);
	
	public BPollFrequency getNotifyAliveSchedulerPollFrequency() { return (BPollFrequency)get(notifyAliveSchedulerPollFrequency); }
	
	public void setNotifyAliveSchedulerPollFrequency(BPollFrequency v) { set(notifyAliveSchedulerPollFrequency, v, null); }	
	
	
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

    public static final Action submitDeviceDiscoveryJob = newAction(Flags.HIDDEN, null);
    /**
     * invoke dispatches to doSubmitDeviceDiscoveryJob and returns the ord of the submitted job.
     */
    public BOrd submitDeviceDiscoveryJob() { return (BOrd)invoke(submitDeviceDiscoveryJob, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIONetwork.class);
     
    //Only one network per station; a duplicate is still added but put in fault
	public boolean isParentLegal(BComponent parent)
	{
		
		// Only driver containers may hold the network.
		if (! (parent instanceof BDriverContainer))
			return false;
		
		// While the parent is not running no duplicate check is made, so a network loaded with the
		// station is accepted as is.
		if(!parent.isRunning())
			return true;//if not running, can be added
		
		Object[] networks = parent.getChildren(BOnboardIONetwork.class);
		
		// Any existing network child makes this one a second: it is faulted and disabled and a
		// notification is raised, yet true is still returned so the add goes ahead.
		if (networks.length > 0)
		{
			setAsDuplicateNetwork();					
			Helper.raiseErrorNotification(
					lex.get("OnlyOneOnboardNetwork","Only one Onboard-IO Network allowed per station!"), this);
		}
		
		return true;
	}
    
    public String getNetworkName(){ return "OnboardIONetwork"; }

    public Type getDeviceFolderType() { return BOnboardIODeviceFolder.TYPE; }

    public Type getDeviceType() { return BOnboardIODevice.TYPE; }
    
    public void started() throws Exception
	{
    	// Base start runs first, before the schedulers are configured.
    	super.started();
    	
    	if (getNeverStartedBefore() == true)
		{
    		getAlarmPollScheduler().setFastRate(BRelTime.makeSeconds(60));
    		getAlarmPollScheduler().setNormalRate(BRelTime.makeSeconds(60));
    		getAlarmPollScheduler().setSlowRate(BRelTime.makeSeconds(60));
    		this.setNeverStartedBefore(false);
		}

    	// Rates are recomputed from the timeout on every start, e.g. a 30 s timeout gives a 15 s
    	// heartbeat, two notify-alives per timeout window.
    	getNotifyAliveScheduler().setFastRate(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2));
    	getNotifyAliveScheduler().setNormalRate(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2));
    	getNotifyAliveScheduler().setSlowRate(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2));
    	// Registers for doPoll callbacks; serviceStopped undoes this.
    	getNotifyAliveScheduler().subscribe(this);
    	
    	updateNetworkStatus();
	}
    
    public BPollFrequency getPollFrequency()
    {
    	return getNotifyAliveSchedulerPollFrequency();
    }
    
    public void doPoll(int schedulerId)
    {
    	// The network is subscribed only to scheduler id 2, so other ids are ignored.
    	if (schedulerId != 2) //only the notify-alive scheduler is handled here
    		return;
    	
    	try
		{    		
	    	if (_platform.isValidPlatform())
	    	{
	    		// The flag is a plain field, so after each load the timeout is sent on the first
	    		// poll with a valid platform; if that call throws, the flag stays false,
	    		// notify-alive is skipped for that poll and the timeout is retried next time.
	    		if (_isSafetyPositionTimeOutSet == false)
	    		{
	    			_platform.executeSetSafetyPositionTimeout(getSafetyPositionTimeoutInSec());
	    			
	    			_isSafetyPositionTimeOutSet = true;
	    		}
	
	    		_platform.executeNotifyAlive();
	    	}
    	}
		catch (Exception e)
		{
			// Failures are only logged; the rate check below still runs.
			DriverLog.error("Error calling executeNotifyAlive " + e.getMessage());
		}
    	
    	// Picks up timeout edits: e.g. changing 30 to 60 leaves the fast rate at 15 s, which
    	// differs from 30 s, so all three rates are set to 30 s.
    	if (getNotifyAliveScheduler().getFastRate().equals(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2)) == false)
    	{
	    	getNotifyAliveScheduler().setFastRate(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2));
	    	getNotifyAliveScheduler().setNormalRate(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2));
	    	getNotifyAliveScheduler().setSlowRate(BRelTime.makeSeconds(getSafetyPositionTimeoutInSec() / 2));
    	}
    }
	
	public void serviceStarted() throws Exception
	{
		
		// Platform I/O is started before the base service start.
		if (_platform.isValidPlatform()) {
			_platform.startOnboardIO();
		}
		


		super.serviceStarted();
	
	}
	
	public void serviceStopped() throws Exception
	{

		super.serviceStopped();
		
		// Stops the heartbeat registered in started().
		getNotifyAliveScheduler().unsubscribe(this);
		
		BComplex parent = getParent();
		
		if (parent != null && parent instanceof BDriverContainer && ((BDriverContainer)parent).isRunning()) {
			Object[] networks = ((BDriverContainer)parent).getChildren(BOnboardIONetwork.class);
			
			// The count still includes this network, so platform I/O is stopped only when it is
			// the sole network in a running container; since the platform object is shared, this
			// keeps a remaining network's I/O running.
			if (networks.length < 2) {
				if (_platform.isValidPlatform()) {
					_platform.stopOnboardIO();
				}
				
			}
		}
		
	
	}
	

    public OnboardIOPlatform getPlatform() { return _platform; }
    
    public void setAsDuplicateNetwork()
	{
		String msg = lex.get("duplicateNetwork", "Duplicate Onboard-IO Network");
		
		// Disabling afterwards fires changed(enabled), whose status update returns early because
		// the network is now disabled.
		configFail(msg); //set fault

		setEnabled(false);
	}
    
    public void updateNetworkStatus()
	{
		// A disabled network's status is left as it is.
		if (getEnabled() == false)
			return;

		// Only the instance registered as the service for this type is the real network; any other
		// is faulted as a duplicate before platform state is checked.
		if (Sys.getService(BOnboardIONetwork.TYPE) != this)
		{
           setAsDuplicateNetwork();
		}
		else if (_platform.isValidPlatform() == false)
		{
			String msg = lex.get("platformNotValid", "Invalid Platform (Offline Mode)");
			
			configFail(msg);
		}
		else if (_platform.isInitialized() == false)
		{
			String msg = lex.get("errorInitializingPlatform", "Failed to initialize platform!");
			
			configFail(msg);
		}
		else
		{
		    // Valid, initialized platform: config and ping both reported ok.
		    configOk(); 
		    pingOk();
		}
	}
    
    public void changed(Property p, Context cx)
	{
		if(!isRunning())
			return;

		// Re-enabling a network reruns the duplicate and platform checks.
		if (p == enabled) //if user changes the value, update network status based on rules
		{
			updateNetworkStatus();
		}
		
		//Verify and set Safety Timeout property if changed in station
		if (p == safetyPositionTimeoutInSec)
		{
			try {	
				if (_platform.isValidPlatform()) {
					// The new timeout goes to the platform at once; the heartbeat rates follow on
					// the next doPoll.
					_platform.executeSetSafetyPositionTimeout(getSafetyPositionTimeoutInSec());
				}
							
			} catch (Exception e) {
				DriverLog.error("Error calling executeSetSafetyPositionTimeout " + e.getMessage());
			}    	
		}
	}
    
    public BOrd doSubmitDeviceDiscoveryJob(Context cx)
    {
    	return new BOnboardIOLearnDevicesJob(this).submit(cx);
    }

	public void checkAdd(String slot, BValue child, int flags, BFacets facets, Context cx)
	{
		if (child instanceof BOnboardIODevice && isRunning())
		{
			// Counted before the new child is added, so any existing device makes the new one a
			// duplicate; it is still added through super.
			Object[] devices = this.getChildren(BOnboardIODevice.class);
			
			if (devices.length > 0)
			{
				((BOnboardIODevice)child).setAsDuplicateDevice();
				
				Helper.raiseErrorNotification(
						lex.get("OnlyOneOnboardIODevice","Only one Onboard-IO Device can be assigned!"), (BComponent)child);
			}
		}
		
		super.checkAdd(slot, child, flags, facets, cx);
	}
	
	public void descendantsStarted() throws Exception
	{
		
		if (getEnabled() == false)
			return;
		
		// Without an initialized platform the SKU cannot be read, so no device is created.
		if (_platform.isInitialized() == false)
			return;

		try
		{
			Object[] devices = this.getChildren(BOnboardIODevice.class);
			
			// Auto-creation happens only when the network has no device.
			if (devices.length > 0) return; //device already present
	
			
			// Model comes from the platform SKU; null means an unsupported platform and nothing is
			// added.
			BOnboardIODeviceModel model = BOnboardIODeviceModel.getModel(_platform.getSKU());
			
			if (model == null) return; //invalid or unsupported platform
			
			BOnboardIODevice device = new BOnboardIODevice();
			device.setModel(model);
			
			  
			// Slot name is the escaped display tag of the model.
			this.add(SlotPath.escape(device.getModel().getDisplayTag(null)), device);		
		}
		catch(Exception ex) {} 
	}
	
	private static Lexicon lex = Lexicon.make(BOnboardIONetwork.class);
	
	/**
	 * Static, so every network instance in the VM, duplicates included, talks to this one platform
	 * object.
	 */
	private static OnboardIOPlatform _platform = new OnboardIOPlatform();
	
	//region Fields
    private boolean _isSafetyPositionTimeOutSet = false;
    //endregion

}
