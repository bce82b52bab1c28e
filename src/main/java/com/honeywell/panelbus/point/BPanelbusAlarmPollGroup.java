/*
 * Groups the input proxy extensions of one device so that a single multipoint read per poll cycle
 * fetches their values, with each value handed back by point address. A static registry keyed by
 * alarm poll group type id and then poll group code hands out one shared group per code. The group
 * subscribes itself to the network's alarm poll scheduler when the first proxy subscribes and
 * unsubscribes when the last one leaves. Each poll checks the device's state and configuration
 * sync, throttles by a per-device timestamp, and alternates COV reads with a full read at least
 * 10000 ticks apart. A missing value in a full read is tolerated once before a read fault is
 * raised.
 */
package com.honeywell.panelbus.point;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusReadRequest;
import com.honeywell.panelbus.messages.PanelbusReadResponse;
import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BIBasicPollable;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusAlarmPollGroup is used to serve as a group of input
 * points of a device to be polled together using multipoint read messages.
 */
@NiagaraType
public class BPanelbusAlarmPollGroup
    extends BStruct
    implements BIBasicPollable, PanelbusMessageConst
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusAlarmPollGroup.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BPanelbusAlarmPollGroup()
    {
        // code stays null until getPollGroup sets it, and poll returns at once while it is not a
        // device.
        code = null;
        // The subscribed list decides scheduler subscription, while the registered list is what
        // poll hands values to.
        mySubscribedProxies = new Vector<BBasicProxyExt>(8);
        myProxies = new Vector<BBasicProxyExt>(8);
        subscribed = false;
    }

    /**
     * Returns the key this group is stored under in the static registry.
     */
    public Object getCode()
    {
        return code;
    }

    /**
     * Returns a copied array, so poll can loop over it while unregisterProxy removes entries from
     * the vector.
     */
    protected final BBasicProxyExt[] getProxyExts()
    {
        BBasicProxyExt[] pexts = new BBasicProxyExt[myProxies.size()];
        myProxies.copyInto(pexts);

        return pexts;
    }

    protected final BBasicProxyExt[] getSubscribedProxyExts()
    {
        BBasicProxyExt[] pexts = new BBasicProxyExt[mySubscribedProxies.size()];
        mySubscribedProxies.copyInto(pexts);

        return pexts;
    }

    /**
     * A repeated registration is ignored, and registering alone does not subscribe the group to
     * the scheduler.
     */
    public void registerProxy(BBasicProxyExt proxy)
    {
        if (!myProxies.contains(proxy))
        {
            myProxies.add(proxy);
        }
    }

    /**
     * Unsubscribes first and ignores any failure there, then removes the proxy and the registry
     * entry stored under its code.
     */
    public void unregisterProxy(BPanelbusProxyExt proxy)
    {
        try
        {
            readUnsubscribed(proxy);
        }
        catch (Exception ex)
        {
        }
        myProxies.remove(proxy);

        // Uses the same type id and code as getPollGroup, so it reaches the table that
        // getPollGroup filled.
        Type pgType = proxy.getAlarmPollGroupType();
        Object pgCode = proxy.getPollGroupCode();

        Hashtable codesToGroups = (Hashtable)typesToCodes.get(pgType.getId());
        if (codesToGroups != null)
        {
            BPanelbusAlarmPollGroup pg = (BPanelbusAlarmPollGroup)codesToGroups.get(pgCode);
            if (pg != null)
            {
                codesToGroups.remove(pgCode);
            }

            // Empty per-type tables are dropped so the static map keeps only types that still have
            // groups.
            if (codesToGroups.size() < 1)
            {
                typesToCodes.remove(pgType.getId());
            }
        }
    }

    /**
     * The group subscribes to the network's alarm poll scheduler only once, tracked by the
     * subscribed flag, no matter how many proxies subscribe.
     */
    public void readSubscribed(BBasicProxyExt proxy)
        throws Exception
    {
        if (!mySubscribedProxies.contains(proxy))
        {
            mySubscribedProxies.add(proxy);
        }

        if (!subscribed)
        {
            BPanelbusNetwork network = (BPanelbusNetwork)proxy.getNetwork();
            network.getAlarmPollScheduler().subscribe(this);
            subscribed = true;
        }
    }

    /**
     * The group unsubscribes from the scheduler whenever the list is empty after the removal, even
     * if this proxy was not in it.
     */
    public void readUnsubscribed(BBasicProxyExt proxy)
        throws Exception
    {
        mySubscribedProxies.remove(proxy);

        if (mySubscribedProxies.size() == 0)
        {
            BPanelbusNetwork network = (BPanelbusNetwork)proxy.getNetwork();
            network.getAlarmPollScheduler().unsubscribe(this);
            subscribed = false;
        }
    }

    //
    // poll
    //

    public void poll()
    {
        try
        {
            Object obj = getCode();
            // A group whose code is not a device is never polled.
            if ((obj == null) || !(obj instanceof BPanelbusDevice))
            {

                return;
            }

            BPanelbusDevice device = (BPanelbusDevice)obj;
            if (!device.isRunning())
            {
                return;
            }

            if (!device.getStatus().isValid() && !device.isConfigFault())
            {
                // Device status is not valid for a reason other than a config fault:
                // remove all the subscribed proxies
                BBasicProxyExt[] proxies = getSubscribedProxyExts();
                if (proxies != null)
                {
                    for (int j = 0; j < proxies.length; j++)
                    {
                        try
                        {
                            readUnsubscribed(proxies[j]);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                return;
            }

            // check device address
            if (device.isPanelBusDeviceAddressUndefined()) // undefined
            {
                // An undefined address is reported through pingFail and no read is sent.
                String reason = PanelbusToolkit.getText("pollGroup.undefinedDeviceAddress");
                device.pingFail(reason);
                return;
            } // undefined

            // check if parms are downloaded and download if needed
            if (!device.isConfigSynchronized())
            {
                // In normal mode a missing sync is started and this cycle ends, so values are read
                // again only on a later poll.
                if (!device.isSyncInProgress() && device.isNormalMode())
                {
                    device.syncConfiguration();
                    return;
                }

                // return while sync is in progress or in out-of-box mode
                if (device.isSyncInProgress() || device.isOutOfBoxMode())
                {
                    // If neither branch returns, for example not synchronized, no sync running and
                    // neither normal nor out-of-box mode, polling falls through and reads anyway.
                    return;
                }
            }

            BPanelbusNetwork network = device.getPanelbusNetwork();
            BBasicProxyExt[] proxies = getProxyExts();
            // getProxyExts always returns an array, so proxies is never null here, and an empty
            // array still sends the request.
            if ((proxies == null) || !network.getStatus().isValid())
            {
                return;
            }

            BAbsTime now = BAbsTime.now();
            
            // A read is sent only once the poll rate of the fastest subscribed frequency has
            // passed since the device's last AI poll group poll. That timestamp lives on the
            // device, not on this group.
            if (now.isAfter(device.getLastAiPollGroupPoll().add(PanelbusToolkit.getPollRate(network.getAlarmPollScheduler(), getPollFrequency()))))
            {
                // The timestamp is set before sending, so a failed read still waits a full poll
                // period before the next attempt.
                device.setLastAiPollGroupPoll(now);

                if (PanelbusToolkit.isTraceOn())
                {
                    String s = "[BPanelbusAlarmPollGroup.poll] executing on: " +
                               device.getDisplayName(null);
                    PanelbusToolkit.trace(s);
                }

                // A COV read is used until more than 10000 ticks have passed since the last full
                // read. For example, with lastPollTicks 0 and ticks 25000, 25000 > 10000 gives a
                // full read.
                boolean useCov = true;
                if(Clock.ticks() >  ( lastPollTicks + 10000 )){
                	useCov = false;
                }

                BPanelbusPointType pointType = returnInputPointType(device.getModel(), false);
                PanelbusReadRequest request = new PanelbusReadRequest(device.getModel().getOrdinal(), device.getDeviceAddress(),
                                                                      pointType, useCov);
                // A null or unsuccessful response goes to the ping failure branch below.
                PanelbusReadResponse response = (PanelbusReadResponse)network.sendSync(request);

                if ((response != null) && response.getSuccessfulResponse())
                {
                	// lastPollTicks advances only after a full read with no tolerated miss, so a
                	// tolerated miss makes the next poll a full read again.
                	boolean updateLastPollTicks = false;
                	if(!useCov){
                		updateLastPollTicks = true;
                	}
                    // device is alive, we sched it out of ping // timeout - if needed
                    if (network.getPollingAsPing())
                    {
                        // With polling used as ping, a good answer brings a down device back or
                        // clears its fail count.
                        if (device.isDown())
                        {
                            device.pingOk();
                        }
                        else
                        {
                            device.resetFails();
                        }
                    }

                    for(int j = 0 ; j < proxies.length ; j++ )
                    {
                        if (proxies[j].isRunning())
                        {
                            // Each running proxy takes the first response value whose index equals
                            // its point address.
                            PanelbusPointValue[] values = response.getValues();
                            boolean founded = false;
                            for (int i = 0; i < values.length; i++)
                            {
                                if (values[i].getIndex() == ((BPanelbusProxyExt)proxies[j]).getPointAddress())
                                {
                                    
                                    ((BPanelbusProxyExt)proxies[j]).pollData(values[i]);
                                    founded = true;
                                    break;
                                }
                            }

                            // In a COV read a missing value is skipped without any fault or
                            // counting.
                            if(!founded){
                            	// A missing value is tolerated once before a read fault is raised.
                            	// Custom sensors are excluded, as their values are not cached.
                            	if (!useCov && !isCustomSensor(proxies[j])) {
                            		//Allow unable to find the values once
                            		unableToReadCounter++;
                            		// The counter is shared by all proxies in the group. If two
                            		// proxies miss in one full read, the first is tolerated (count
                            		// 1) and the second gets a read fault (count 2). The count is
                            		// not reset after that read because of the first tolerated
                            		// miss.
                            		if (unableToReadCounter < 2) {
                            			updateLastPollTicks = false;
                            			_log.warning("[BPanelbusAlarmPollGroup.poll] Read point values failed, will be one time ignored, value count = " + values.length);
                            			continue;
                            		}
                            		else {
                            			String msg = "[BPanelbusAlarmPollGroup.poll] Unable to read point values, value count = " + values.length;
	                                	((BPanelbusProxyExt)proxies[j]).readFault(msg);
	                                	_log.severe(msg);
                            		}
                            	}
                            	
                            }
                        }
                        else
                        {
                            // If we don't do this
                            // comm will just keep trying to collect
                            // this bad guy.
                            unregisterProxy((BPanelbusProxyExt)proxies[j]);
                        }
                    }
                    // The counter is reset only after a full read in which no miss was tolerated.
                    if(!useCov && updateLastPollTicks) {
                    	lastPollTicks = Clock.ticks();
                    	unableToReadCounter = 0; //resetting
                    }
                }
                else
                {
                 // timeout
                    if (network.getPollingAsPing())
                    {
                        // When polling is used as ping, clearing lastPollTicks makes the next read
                        // a full one.
                        lastPollTicks = 0;
                        // An error code of -1 counts as no code and gets the plain no-answer text.
                        if ((response != null) && (response.getErrorCode() != -1))
                        {
                            String s = MessageFormat.format(PanelbusToolkit.getText("pollGroup.pingFail.noAnswerToPollingWithErrorCode"),
                                                            response.getErrorCode());

                            device.pingFail(s);
                        }
                        else
                        {
                            device.pingFail(PanelbusToolkit.getText("pollGroup.pingFail.noAnswerToPolling"));
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception ends this cycle and is logged together with the group's display text.
            PanelbusToolkit.error("Error in poll group: " + this.toString(), ex);
        }
    }

    /**
     * Returns true only for a Panelbus proxy whose config is an analog input config marked as a
     * custom sensor, and false for anything else.
     */
    private boolean isCustomSensor(BBasicProxyExt proxyExt) {
		if (proxyExt instanceof BPanelbusProxyExt) {
			BPanelbusPointConfig config = ((BPanelbusProxyExt) proxyExt).getConfig();
            if (config instanceof BPanelbusAnalogInputConfig) {
                BPanelbusAnalogInputConfig analogConfig = (BPanelbusAnalogInputConfig)config;
                return analogConfig.isCustomSensorType();
            }
		}
		return false;
	}
    
	/**
	 * Shows the device model tag and address when the code is a device, otherwise the default
	 * text.
	 */
	public String toString(Context context)
     {
         Object obj = getCode();
         if (obj instanceof BPanelbusDevice)
         {
             return ((BPanelbusDevice)obj).getModel().getDisplayTag(context) + " (" +
                    ((BPanelbusDevice)obj).getAddress() + ')';
         }
         else
         {
             return super.toString(context);
         }
     }

    /**
     * Returns the most frequent of all the poll frequencies
     * of the subscribed proxy points.
     */
    public BPollFrequency getPollFrequency()
    {
        // Starts from slow and keeps whichever frequency compares lower, so with no subscribed
        // proxies the result is slow.
        BPollFrequency fastestYet = BPollFrequency.slow;

        BBasicProxyExt[] proxies = getSubscribedProxyExts();
        if (proxies != null)
        {
            for (int j = 0; j < proxies.length; j++)
            {
                BPanelbusProxyExt proxy = (BPanelbusProxyExt)proxies[j];
                BPollFrequency fr = proxy.getPollFrequency();
                if (fr.compareTo(fastestYet) < 0)
                {
                    fastestYet = fr;
                }
            }
        }

        return fastestYet;
    }

    //
    // Static
    //

    public static BPanelbusAlarmPollGroup getPollGroup(BPanelbusProxyExt proxy)
    {
        
        // Proxies with the same alarm poll group type id and poll group code share one group, and
        // the per-type table is created on first use.
        Type pgType = proxy.getAlarmPollGroupType();
        Object pgCode = proxy.getPollGroupCode();
        Hashtable codesToGroups = (Hashtable)typesToCodes.get(pgType.getId());
        if (codesToGroups == null)
        {
            codesToGroups = new Hashtable();
            typesToCodes.put(pgType.getId(), codesToGroups);
        }


        BPanelbusAlarmPollGroup pg = (BPanelbusAlarmPollGroup)codesToGroups.get(pgCode);
        if (pg == null)
        {
            // A new group is created from the type, so a subclass type gets its own class, and its
            // code is set before it is stored.
            pg = (BPanelbusAlarmPollGroup)pgType.getInstance();
            pg.code = pgCode;
            
            codesToGroups.put(pgCode, pg);
        }

        return pg;
    }

    //
    // Fields
    //

    private static IntHashMap typesToCodes = new IntHashMap();

    // unique identifier across this pg's type.
    private Object code;

    // diff list from all virtual points in order to suscribe or unsuscribe
    private Vector<BBasicProxyExt> mySubscribedProxies;

    // only real points internally managed register and unregister
    private Vector<BBasicProxyExt> myProxies;

    /**
     * True while this group is subscribed to the network's alarm poll scheduler.
     */
    private boolean subscribed = false;
    
    // Time of the last full (non-COV) read; a full read is done
    // at most every 10 seconds, COV reads in between
    private long lastPollTicks = 0;

    /**
     * Counts values missing from full reads since the last reset, and the second miss raises a
     * read fault.
     */
    private int unableToReadCounter = 0;
    
    /**
     * The logger is named after the module that holds this class.
     */
    private static final Logger _log = Logger.getLogger(Sys.getModuleForClass(BPanelbusAlarmPollGroup.class).getModuleName());
    
    
    
}
