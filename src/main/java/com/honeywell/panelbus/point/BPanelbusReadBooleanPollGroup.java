/*
 * Polls one Panelbus device for its boolean input points and hands each returned value to the
 * proxy extension whose point address matches the value's index. Before it sends anything, poll
 * checks the device this group was created for: that it is running, its status, its address and
 * its configuration sync. It then sends one synchronous read request through the device's network.
 * The useCov flag on that request is false whenever more than 10000 ticks have passed since the
 * last accepted full read. lastPollTicks and unableToReadCounter carry that state from one poll to
 * the next.
 */
package com.honeywell.panelbus.point;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusReadRequest;
import com.honeywell.panelbus.messages.PanelbusReadResponse;
import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * PanelbusReadBooleanPollGroup represents a Read Boolean Point Regular Polling on the bus.
 */
@NiagaraType
public class BPanelbusReadBooleanPollGroup
    extends BBasicPollGroup
    implements PanelbusMessageConst
{
  /*- class BPanelbusReadBooleanPollGroup -*/

  /**
   * Get the type of this component.
   *
   * @return this component type
   */
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Get the class static type definition for this class.
   *
   * @return the TYPE
   */
  public static final Type TYPE = Sys.loadType(BPanelbusReadBooleanPollGroup.class);

  /**
   * Poll for data.
   */
  @Override
  public void poll()
  {
    try
    {
      // getCode yields the object this group serves. Anything other than a BPanelbusDevice makes
      // poll do nothing.
      Object obj = getCode();
      if (obj instanceof BPanelbusDevice)
      {
        BPanelbusDevice device = (BPanelbusDevice) obj;
        if (!device.isRunning())
        {
          return;
        }
        // An invalid status that is not a config fault means no bus read. Each subscribed proxy
        // goes to readUnsubscribed instead, and each one's exception is swallowed so the remaining
        // proxies are still handled.
        if (!device.getStatus().isValid() && !device.isConfigFault())
        {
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

        // An undefined bus address counts as a ping failure and skips the read.
        if (device.isPanelBusDeviceAddressUndefined())
        {
          device.pingFail(PanelbusToolkit.getText("pollGroup.undefinedDeviceAddress"));

          return;
        }

        //syncConfiguration mode
        if (!device.isConfigSynchronized())
        {
          // Normal mode with no sync running starts a sync and skips this poll. A running sync or
          // out-of-box mode also skips the poll. An unsynchronized device in neither mode falls
          // through and is read.
          if (!device.isSyncInProgress() && device.isNormalMode())
          {
            device.syncConfiguration();

            return;
          }
          if (device.isSyncInProgress() || device.isOutOfBoxMode())
          {
            return;
          }
        }

        BPanelbusNetwork network = device.getPanelbusNetwork();
        BBasicProxyExt[] proxies = getProxyExts();
        if ((proxies != null) && (network.getStatus().isValid()))
        {
          if (PanelbusToolkit.isTraceOn())
          {
            PanelbusToolkit.trace(
                "[BPanelbusReadBooleanPollGroup.poll] executing on: " + device.getDisplayName(null));
          }

          // poll:
          boolean useCov = true;
          // lastPollTicks starts at 0, so the first poll sends useCov false. Example: with
          // lastPollTicks at 50000, a poll at 55000 keeps useCov true and a poll at 60001 sets it
          // false.
          if (Clock.ticks() > lastPollTicks + 10000) {
            useCov = false;
          }
          // The numeric group makes the same call with false.
          BPanelbusPointType pointType = returnInputPointType(device.getModel(), true);
          PanelbusReadRequest request = new PanelbusReadRequest(device.getModel().getOrdinal(),
              device.getDeviceAddress(), pointType, useCov);

          // A null response is handled as a failed read in the else branch below.
          PanelbusReadResponse response = (PanelbusReadResponse) network.sendSync(request);

          if ((response != null) && (response.getSuccessfulResponse()))
          {
            // Only a full read (useCov false) can advance lastPollTicks, and a missing value below
            // can cancel that.
            boolean updateLastPollTicks = false;
            
            if ( useCov == false )
            {
              updateLastPollTicks = true;
            }
            
            // PING
            if (network.getPollingAsPing())
            {
              // A device that is down is brought back with pingOk; otherwise only its fail count
              // is reset.
              if (device.isDown())
              {
                device.pingOk();
              } else
              {
                device.resetFails();
              }
            }

            // update all proxies with read values
            for (int j = 0; j < proxies.length; j++)
            {
              // A proxy that is not running is unregistered instead of updated.
              if (proxies[j].isRunning())
              {
                PanelbusPointValue[] values = response.getValues();
                boolean founded = false;
                for (int i = 0; i < values.length; i++)
                {
                  // The first value whose index equals the proxy's point address wins.
                  if (values[i].getIndex() == ((BPanelbusProxyExt)proxies[j]).getPointAddress())
                  {
                    ((BPanelbusProxyExt)proxies[j]).pollData(values[i]);
                    founded = true;
                    break;
                  }
                }

                if (!founded) //couldn't find the value
                {
                  // A value missing from a useCov read is not counted.
                  if (useCov == false)
                  {
                    unableToReadCounter++;

                    //The first failure is ignored
                    if (unableToReadCounter < 2)
                    {
                      updateLastPollTicks = false;
                      _log.warning("[BPanelbusReadBooleanPollGroup.poll] Read point values failed, will be one time ignored, value count = " + values.length); 
                      continue;
                    }

                    String msg = "[BPanelbusReadBooleanPollGroup.poll] Unable to read point values, value count = " + values.length; 
                    ((BPanelbusProxyExt)proxies[j]).readFault(msg);
                    _log.severe(msg);
                  }
                }
              }
              else
                unregisterProxy(proxies[j]);
            }
            
            // The counter is cleared only when the full read is accepted, so misses add up across
            // retries.
            if ( (useCov == false) && (updateLastPollTicks == true) )
            {
              lastPollTicks = Clock.ticks();
              unableToReadCounter = 0;
            }

          }
          else
          {
            if (network.getPollingAsPing())
            {
              // Zeroing lastPollTicks makes the next poll a full read.
              lastPollTicks = 0;
              
              // An error code of -1 is reported with the message that has no code.
              if (response != null && response.getErrorCode() != -1)
              {
                device.pingFail(MessageFormat.format(PanelbusToolkit.getText("pollGroup.pingFail.noAnswerToPollingWithErrorCode"), response.getErrorCode()));
              }
              else
              {
                device.pingFail(PanelbusToolkit.getText("pollGroup.pingFail.noAnswerToPolling"));
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception from the poll is logged with this group's description and does not
      // propagate.
      PanelbusToolkit.error("Error in poll group: " + toString(), e);
    }
  }

  /**
   * Get the human-readable string representation.
   *
   * @return string representation of the Object
   */
  @Override
  public String toString(Context context)
  {
    Object obj = getCode();
    if (obj instanceof BPanelbusDevice)
    {
      // Shows the model's display tag followed by the device address in parentheses.
      return ((BPanelbusDevice) obj).getModel().getDisplayTag(context) + " (" + ((BPanelbusDevice) obj).getAddress() + ')';
    }
    else
    {
      return super.toString(context);
    }
  }

  public BPollFrequency getPollFrequency()
  {
    // Starts at slow and keeps any subscribed proxy frequency that compares lower. With no
    // subscribed proxies the result is slow.
    BPollFrequency fastestYet = BPollFrequency.slow;

    BBasicProxyExt[] proxies = getSubscribedProxyExts();
    if (proxies != null)
    {
      for (int j = 0; j < proxies.length; j++)
      {
        BPanelbusProxyExt proxy = ((BPanelbusProxyExt)proxies[j]);
        BPollFrequency fr = proxy.getPollFrequency();
        if (fr.compareTo(fastestYet) < 0)
        {
          fastestYet = fr;
        }
      }
    }
    return fastestYet;
  }

  /**
   * Tick count of the last accepted full read; 0 forces a full read.
   */
  private long lastPollTicks = 0;
  /**
   * Count of missing values seen since the last accepted full read.
   */
  private int unableToReadCounter = 0;
  private static final Logger _log = Logger.getLogger(Sys.getModuleForClass(BPanelbusReadBooleanPollGroup.class).getModuleName());
}
