/*
 * Writes the pending numeric write values of a Panelbus device's proxy points as analog outputs in
 * one write request per poll, then passes the values returned in the response to the matching
 * proxies. Before writing, poll checks the device that is the group's code object and returns
 * early when it is stopped, faulted for any reason other than a config fault, has no address, or
 * is waiting on a configuration sync. A write is change-only (cov) unless 10 seconds have passed
 * since the last successful full write, tracked in lastPollTicks. getPollFrequency picks the
 * fastest subscribed proxy frequency and stores its scheduler period in pollFrequency.
 */
package com.honeywell.panelbus.point;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusWriteRequest;
import com.honeywell.panelbus.messages.PanelbusWriteResponse;
import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;

import java.text.MessageFormat;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusWriteNumericPollGroup extends BBasicPollGroup implements PanelbusMessageConst
{
  public Type getType(){return TYPE;}
  public static final Type TYPE = Sys.loadType(BPanelbusWriteNumericPollGroup.class);
  
  public void poll()
  {
    try
    {
      Object obj = getCode();
      if (!(obj instanceof BPanelbusDevice))
        return;
      BPanelbusDevice device = (BPanelbusDevice)obj;
      if (!device.isRunning())
        return;  // device is stopped
      // A config fault alone lets the write go ahead; any other invalid status only triggers
      // individual reads of the subscribed proxies, each guarded so one failure does not stop the
      // rest.
      if (!device.getStatus().isValid())
      {
        if (!device.isConfigFault())
        {
          // device is faulted, so try to read any immediates and return
          BBasicProxyExt[] proxies = getSubscribedProxyExts();
          if (proxies != null)
            for (int j = 0; j < proxies.length; j++)
            {
              try
              {
                readUnsubscribed(proxies[j]);
              }
              catch (Exception ignore) {}
            }
          return;
        }
      }
      // At this point the device is {ok} or only has a config fault
      if (device.isPanelBusDeviceAddressUndefined())
      {
        // Without a device address the poll sends nothing and records a ping failure.
        device.pingFail(PanelbusToolkit.getText("pollGroup.undefinedDeviceAddress"));
        return;
      }
      if (!device.isConfigSynchronized())
      {
        // Only a normal-mode device starts a sync; during a sync or in out-of-box mode the poll is
        // skipped, and other modes continue to the write.
        if (!device.isSyncInProgress() && device.isNormalMode())
        {
          device.syncConfiguration();
          return;
        }
        else
        {
          // Sync is in progress or device is out of box
          // Do not attempt polling
          if (device.isSyncInProgress() || device.isOutOfBoxMode())
            return;
        }
      }
      
      BPanelbusNetwork network = device.getPanelbusNetwork();
      BBasicProxyExt[] proxies = getProxyExts();
      if (proxies != null && network.getStatus().isValid())
      {
        if (PanelbusToolkit.isTraceOn())
        {
          PanelbusToolkit.trace("[BPanelbusWriteNumericPollGroup.poll] executing on: " + device.getDisplayName(null));
        }
        
        /**
         * Once 10 seconds have passed since the last successful full
         * write, all points are written without cov; otherwise only
         * changed points are written using cov.
         */
        boolean useCov = true;
        
        long now = Clock.ticks();
        // Example: lastPollTicks 20000 and now 25000 give a cov write; now 30000 or later gives a
        // full write. A failed write under polling-as-ping resets lastPollTicks to 0, so the next
        // poll is full.
        if (now >= lastPollTicks + 10000)
        {
          useCov = false;
        }
        
        // generate the message
        Array<PanelbusPointValue> points = new Array<>(PanelbusPointValue.class);
        for(int j = 0; j<proxies.length; j++)
        {
          BPanelbusProxyExt proxy = (BPanelbusProxyExt)proxies[j];
          
          if(!proxy.getWriteValue().isNull())
          {
            int format = proxy.getConfig().getFormat();
            
            double value = 0.0;
            
            // Numeric values go through the proxy's convertWriteValue before encoding; boolean
            // ones become 100.0 or 0.0.
            if(proxy.getWriteValue() instanceof BStatusBoolean)
              value = ((BStatusBoolean)proxy.getWriteValue()).getBoolean()?100.0:0.0;
            else
              value = proxy.convertWriteValue(((BStatusNumeric)proxy.getWriteValue()).getNumeric());
            
            if(useCov)
            {
              // A cov write carries only points whose read and write values differ or whose proxy
              // reports changed.
              if(!proxy.getReadValue().getValueValue().equals(proxy.getWriteValue().getValueValue()) || proxy.changed())
              {
                PanelbusPointValue pv = new PanelbusPointValue(proxy.getPointInfo().getAddress().getOrdinal(), format, 0, false, false, PanelbusPointValue.encodeValue(value, format));
                points.add(pv);
              }
            }
            else
            {
              PanelbusPointValue pv = new PanelbusPointValue(proxy.getPointInfo().getAddress().getOrdinal(), format, 0, false, false, PanelbusPointValue.encodeValue(value, format));
              points.add(pv);
            }
          }
        }
        
        if (points.size() > 0)
        {
          lastCovTicks = now;
          // Universal-terminal models receive the universal IO analog output point type, other
          // models plain analog output.
          boolean isUioPoint = isUniveralTerminalSupported(device.getModel());
          PanelbusWriteRequest request = new PanelbusWriteRequest(device.getModel().getOrdinal(), device.getDeviceAddress(),
                                                                  (PanelbusPointValue[])points.trim(), 
                                                                  isUioPoint ? BPanelbusPointType.universalIO_analogOutput : BPanelbusPointType.analogOutput, 
                                                                  useCov);
          
          // A null response and an unsuccessful one take the same failure path.
          PanelbusWriteResponse response = (PanelbusWriteResponse)(PanelbusWriteResponse)network.sendSync(request);
          
          // Analyze the response
          // on success poll proxies with the read result
          // on failure update device status
          if ((response == null) || (!response.getSuccessfulResponse()))
          {
            if (network.getPollingAsPing())
            {
              lastPollTicks = 0;
              if ((response != null) && (response.getErrorCode() != -1))
              {
                // An error code other than -1 is put into the failure text.
                device.pingFail(MessageFormat.format(PanelbusToolkit.getText("pollGroup.pingFail.noAnswerToPollingWithErrorCode"), 
                                                        Integer.valueOf(response.getErrorCode())));
              }
              else
              {
                device.pingFail(PanelbusToolkit.getText("pollGroup.pingFail.noAnswerToPolling"));
              }
            }
          }
          else
          {
            // Cov writes leave lastPollTicks alone so the full write still comes due on time.
            if(!useCov)
              lastPollTicks = now;
            
            if (network.getPollingAsPing())
            {
              if (device.isDown())
              {
                device.pingOk();
              }
              else
              {
                device.resetFails();
              }
            }
            
            // Running proxies are updated from the response value whose index matches their point
            // address; stopped proxies are unregistered from the group.
            for(int j = 0; j<proxies.length; j++)
            {
              if (proxies[j].isRunning())
              {
                PanelbusPointValue[] values = response.getValues();
                
                boolean founded = false;
                for(int i = 0; i<values.length; i++)
                {
                  if(values[i].getIndex() == ((BPanelbusProxyExt)proxies[j]).getPointAddress())
                  {
                    ((BPanelbusProxyExt)proxies[j]).pollData(values[i]);
                    founded = true;
                    break;
                  }
                }
                
              }
              else
              {
                unregisterProxy(proxies[j]);
              }
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      // Exceptions are logged with this group's description and swallowed, ending the current
      // poll.
      PanelbusToolkit.error("Error in poll group: " + toString(), e);
    }
  }
  
  public String toString(Context cx)
  {
    Object obj = getCode();
    if (obj instanceof BPanelbusDevice)
      return ((BPanelbusDevice)obj).getModel().getDisplayTag(cx) + " (" + ((BPanelbusDevice)obj).getAddress() + ')';
    return super.toString(cx);
  }
  
  /**
   * Ticks of the last successful full write; 0 makes the next poll a full write.
   */
  private long lastPollTicks = 0;
  
  /**
   * Ticks of the last poll that built a request.
   */
  private long lastCovTicks = 0;
  
  private long pollFrequency = 0;
  
  /**
   * Returns the fastest poll frequency of all the subscribed proxies
   * and stores the matching poll rate of the network's poll scheduler,
   * in ms, in pollFrequency.
   */
  public BPollFrequency getPollFrequency()
  {
    // With no subscribed proxies the result stays slow and pollFrequency is not touched.
    BPollFrequency fastestYet = BPollFrequency.slow;
    
    BBasicProxyExt[] proxies = getSubscribedProxyExts();
    if (proxies != null)
    {
      BPanelbusProxyExt proxy = null;
      for(int j = 0; j<proxies.length; j++)
      {
        proxy = (BPanelbusProxyExt)proxies[j];
        BPollFrequency fr = proxy.getPollFrequency();
        if (fr.compareTo(fastestYet) < 0)
        {
          fastestYet = fr;
        }
      }
      // The last proxy of the loop supplies the network whose scheduler gives the rate for the
      // chosen frequency.
      if ( proxy != null )
      {
        switch ( fastestYet.getOrdinal() )
        {
          case 0 :
          {
            pollFrequency = proxy.getPanelbusNetwork().getPollScheduler().getFastRate().getMillis();
            
            break;
          }
          case 1 :
          {
            pollFrequency = proxy.getPanelbusNetwork().getPollScheduler().getNormalRate().getMillis();
            
            break;
          }
          case 2 :
          {
            pollFrequency = proxy.getPanelbusNetwork().getPollScheduler().getSlowRate().getMillis();
          }
        }
      }
      
    }
    return fastestYet;
  }
}
