/*
 * Listens for BACnet I-Am messages and, when one passes a chain of HMI filters, records the sender
 * as the present HMI and schedules a key exchange on the HMI service after a delay. The presence
 * flag and the sender's MAC address are kept here for callers to read with hmiIsPresent and
 * getHmiMacAddress and to clear with resetHmiIsPresent. The class also owns the thread that runs
 * the service's verifyFirmware.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.bacnet.job.BBacnetDiscoverDevicesJob;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.IAmListener;
import com.tridium.bacnet.stack.network.BNetworkPort;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.job.BJobService;
import javax.baja.sys.Sys;

public class HMIIAmListener implements IAmListener
{
    /**
     * The service may be null, in which case receiveIAm drops every I-Am that gets past the vendor
     * check.
     */
    public HMIIAmListener(BHonPlantControllerHMI hmiService)
    {
        this.hmiService = hmiService;
    }

    @Override
    public void receiveIAm(IAmRequest iAmRequest, BBacnetAddress bacnetAddress)
    {
        String LOG_MSG_PREFIX = this.getClass().getSimpleName() + ".receiveIAm";
        
        // Check if response is from HMI (by vendor id)
        if(iAmRequest.getVendorId() != 17) return;
        
        // The filters run in a fixed order: vendor id 17, service present, no HMI job active,
        // sender is the HMI, matching port, matching network number, and no discovery job running.
        if(hmiService == null)
        {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0} no HMI service",LOG_MSG_PREFIX));
            return;
        }
        
        if(hmiService.getIsHmiJobActive())
        {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0} A HMI Job is already Active. ",LOG_MSG_PREFIX));
            return;
        }
        if(!hmiService.isHMIDevice(iAmRequest.getObjectId(), bacnetAddress)) return;
        // update stored instance id of hmi
        hmiService.setInstanceIdFromHMi(iAmRequest.getObjectId());
        // The instance id and its set flag are stored before the port and network checks, so an
        // I-Am that is dropped below still updates them.
        hmiService.setHMIInstSet(true);
        // look up the hmi port in the BACnet network
        BBacnetNetwork bacnetNetwork = hmiService.getBacnetNetwork();
        BHonPlantControllerBacnetProperties hmiBacnetProperties = hmiService.getBacnetProperties();
        BNetworkPort hmiNetworkPort = HonPlantControllerBacnetUtils.getHMIPort(bacnetNetwork, hmiBacnetProperties);

        if(hmiNetworkPort == null)
        {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0} no HMI port",LOG_MSG_PREFIX));
            return;
        }
        
        // For example, an I-Am with network number 2 passes when the HMI port is on network 2, and
        // one from network 5 is dropped.
        if(bacnetAddress.getNetworkNumber() != hmiNetworkPort.getAddress().getNetworkNumber())
        {
             
             HonPlantControllerHMILogger.finest(MessageFormat.format("{0} wrong port: bacnetAddress: networkNumber[{1}] hmiPort.networkNumber[{2}]",LOG_MSG_PREFIX,bacnetAddress.getNetworkNumber(),hmiNetworkPort.getAddress().getNetworkNumber()));
             return;
        }
        
        // While a device-discovery job is running, the I-Am is treated as a reply to that job and
        // ignored.
        if( null != findRunningBacnetDiscoverJob() )
      {
         HonPlantControllerHMILogger.fine(MessageFormat.format("{0} IAM-99 from DiscoveryJob",LOG_MSG_PREFIX));
         return;
      }
        
        HonPlantControllerHMILogger.info(MessageFormat.format("{0} IAM-99 from HMI port, address[{1}]",LOG_MSG_PREFIX,bacnetAddress));

        hmiPresent = true;
        // The MAC bytes are copied into a new array so that the stored address does not share the
        // message's array.
        byte[] macAddr = bacnetAddress.getMacAddress().getAddr();
        final int addrLen = macAddr.length;
        hmiMacAddress = new byte[addrLen];
        System.arraycopy(macAddr, 0, hmiMacAddress, 0, addrLen);

        // The key exchange runs later on a timer thread, so receiveIAm returns right away.
        startKeyExchangeWithDelay();
    }
    
    /**
     * A new thread is started only when none exists or the previous one has finished, so calls
     * made while verification is still running do nothing.
     */
    public void threadVerifyFirmware()
   {
      if( threadVerifyFirmware == null || !threadVerifyFirmware.isAlive() )
      {
         threadVerifyFirmware = new Thread( (Runnable) hmiService::verifyFirmware );
         threadVerifyFirmware.start(); 
      }
      
   }
   
   public BBacnetDiscoverDevicesJob findRunningBacnetDiscoverJob()
    {
        // Expects to run in a station with at least one BJobService; index 0 throws if there is
        // none.
        BJobService jobService = (BJobService) Sys.getStation().getServices().getChildren( BJobService.class )[0];

        // Returns the first child job that is a device-discovery job in a running state, or null.
        return  (BBacnetDiscoverDevicesJob) Arrays.stream( jobService.getChildComponents() )
                .filter( BBacnetDiscoverDevicesJob.class::isInstance )
                .map( BBacnetDiscoverDevicesJob.class::cast )
                .filter( job -> job.getJobState().isRunning() )
                .findFirst()
                .orElse( null );

    }
   
   
   
   /**
    * Each call creates its own Timer, which runs the key exchange once after waitTime
    * milliseconds. Any exception is logged at finest and goes no further.
    */
   protected void startKeyExchangeWithDelay()
   {
      Timer t = new Timer();
      t.schedule(new TimerTask() {
       @Override
       public void run() {
         try
         {
            hmiService.doStartKeyExchange();
         }
         catch (Exception e)
         {
            HonPlantControllerHMILogger.finest(e.getMessage(),e);
         }
           // A new Timer's thread is not a daemon, so cancelling here is what lets it end after
           // the single run.
           t.cancel(); //Terminate the timer thread
       }
      }, waitTime);
   }

    public boolean hmiIsPresent()
    {
        return hmiPresent;
    }

    public void resetHmiIsPresent()
    {
        hmiPresent = false;
        hmiMacAddress = null;
    }
    

    /**
     * Returns the stored array itself, not a copy; it is null until a valid I-Am arrives and again
     * after a reset.
     */
    public byte[] getHmiMacAddress()
    {
        return hmiMacAddress;
    }
    
    /**
     * Interrupting only requests a stop, so verifyFirmware must react to the interrupt for the
     * thread to end.
     */
    public void stopThreadVerifyFirmware()
    {
        if( threadVerifyFirmware != null )
        {
            threadVerifyFirmware.interrupt();
        }
    }

    private boolean hmiPresent = false;
    private byte[] hmiMacAddress = null;

    private final BHonPlantControllerHMI hmiService;
    private Thread threadVerifyFirmware = null;
    private final Object waitObject = new Object();
    /**
     * The delay in milliseconds before the scheduled key exchange: 1 second.
     */
    private long waitTime = 1 * 1000;
}
