/*
 * Runs an Electra Panelbus device scan as a Niagara job. run walks the device model enum range
 * and, for each eligible model, pings bus addresses 0 to 15 through the network's synchronous
 * send. addLearnedDevice turns each successful reply into a BPanelbusDeviceEntry child of the job.
 * Progress and log messages are reported as the scan advances, and logMessage copies each message
 * into the network log when a network was given. doCancel clears the alive flag that both loops
 * test before each step.
 */
package com.honeywell.panelbus.learn;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.messages.PanelbusDevicePingRequest;
import com.honeywell.panelbus.messages.PanelbusDevicePingResponse;
import com.honeywell.panelbus.util.PanelbusToolkit;

import java.text.MessageFormat;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusDeviceDiscoveryJob is used to perform an Electra Panelbus
 * device discovery.
 * 
 *
 */
@SuppressWarnings("serial")
@NiagaraType
public class BPanelbusDeviceDiscoveryJob extends BSimpleJob
{
  /**
   * The no-argument form leaves network null, so logMessage writes only to the job log.
   */
  public BPanelbusDeviceDiscoveryJob()
  {
    super();
  }
  
  public BPanelbusDeviceDiscoveryJob(BPanelbusNetwork network)
  {
    super();
    
    this.network = network;
  }
  
  public void run(Context cx) throws Exception
  {
    logMessage(PanelbusToolkit.getText("PanelbusDeviceDiscoveryJob.startingDeviceDiscovering"));
    
    progress(0);
    
    try
    {
      // The ordinals come from the whole range of the model enum; xf821 is only used to reach that
      // range.
      int models[] = BPanelbusDeviceModel.xf821.getRange().getOrdinals();
      // Each model index gets an equal share of 0 to 100; with 4 ordinals the share is 25.
      double stepSize = (100.0d / models.length);
      
      for(int i = 0; i < models.length && alive; i++)
      {
        // Only ordinals up to and including 50 are pinged, but skipped ordinals still count in
        // stepSize, so progress jumps over their share.
        if(models[i] == 50 || models[i] < 50)
        {
          BPanelbusDeviceModel model = BPanelbusDeviceModel.make(models[i]); 
          int addressCount = 16;

          logMessage(PanelbusToolkit.getText("PanelbusDeviceDiscoveryJob.findingDeviceModel") + " " + model.getDisplayTag(null));

          for(int j = 0; j < addressCount && alive; j++)
          {
            PanelbusDevicePingRequest req = new PanelbusDevicePingRequest(model.getOrdinal(), j);
            PanelbusDevicePingResponse rsp =  (PanelbusDevicePingResponse)network.sendSync(req, network.getDiscoveryTimeout(), 0);

            // A null reply or one not marked successful adds nothing and the scan moves on to the
            // next address.
            if(rsp != null && rsp.getSuccessfulResponse())
            {
              // The reply address is stored one higher, so a device answering with address 0 is
              // learned as address 1.
              addLearnedDevice(rsp.getDeviceType(), rsp.getDeviceAddress() + 1, rsp.getFirmwareVersion(),
                  rsp.getSerialNumber(), rsp.isManualOverride());
            }
            
            // Example with a share of 25: i = 1 and j = 8 give 25 + 25 / 16 * 8 = 37.5, which the
            // cast truncates to 37.
            progress((int)((stepSize * i) + ((stepSize / addressCount) * j)));
          }
        }
      }
    }
    catch(Exception e)
    {
      // The failure is logged and rethrown, so progress(100) is reached only when the loops end
      // without an exception, including when they end through cancellation.
      log().failed(PanelbusToolkit.getText("PanelbusDeviceDiscoveryJob.errorDuringDeviceDiscovering"), e);
      throw e;
    }
    
    progress(100);
  }
  
  void addLearnedDevice(int deviceType, int address, String version, String serial, boolean override)
  {
    BPanelbusDeviceModel model;
    
    if(override)
    {
      // Snap-on IO override variants already carry their own ordinal, so no offset is added for
      // them.
      if(BPanelbusDeviceModel.isSnapOnIOOverrideVariant(deviceType))
      {
        model = BPanelbusDeviceModel.make(deviceType);
      }
      else
      {
        // override variants are offset by 50 from their base model
        model = BPanelbusDeviceModel.make(deviceType + 50);
      }
    }
    else
    {
      model = BPanelbusDeviceModel.make(deviceType);
    }
    
    // The child name is the display model plus the address, escaped for slot use; two replies with
    // the same model and address produce the same name.
    String learnName = model.getDisplayModel(null) + "_" + address;
    
    // Snap-on IO models take their address enum from BSnapOnIODeviceAddress, and all other models
    // take it from BPanelbusDeviceAddress.
    if(model.isSnaponIOModel())
      {
        add(SlotPath.escape(learnName), new BPanelbusDeviceEntry(model, 
            BSnapOnIODeviceAddress.make(address), version, serial, override));
      }
      else
      {
        add(SlotPath.escape(learnName), new BPanelbusDeviceEntry(model, 
            BPanelbusDeviceAddress.make(address), version, serial, override));
      }
    
    logMessage(MessageFormat.format(PanelbusToolkit.getText("PanelbusDeviceDiscoveryJob.foundDeviceWithAddress"),
        model.getDisplayModel(null), Integer.toString(address)));
  }
  
  private void logMessage(String message)
  {
    log().message(message);

    if(network != null)
    {
        // The network log severity is set to 1 only for this one write and is then restored to the
        // saved value.
        int severity = network.getLog().getSeverity();

        network.getLog().setSeverity(1);
        network.getLog().message(PanelbusToolkit.getText("PanelbusDeviceDiscoveryJob.learnAccessDevicesJob") 
          + " " + message);
        network.getLog().setSeverity(severity);
    }
  }
  
  @Override
  public void doCancel(Context cx)
  {
    // Both loops in run test this flag, so the scan stops before its next ping once the current
    // send returns.
    this.alive = false;
    
    super.doCancel(cx);
  }
  
  
  
  /////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////
  
  public Type getType() 
  { 
    return TYPE; 
  }
  
  public static final Type TYPE = Sys.loadType(BPanelbusDeviceDiscoveryJob.class);
  
  
/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
  
  private BPanelbusNetwork network = null;
  /**
   * Only doCancel sets this to false and nothing sets it back, so after a cancel the loops of this
   * instance do not run again.
   */
  private boolean alive = true;
}
