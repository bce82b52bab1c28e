/*
 * Polls one Panelbus device for its numeric input points and updates the proxy extensions whose
 * point addresses match the indexes of the returned values. It uses the same gating and useCov
 * logic as the boolean group. It also skips polling until the device's shared last-poll timestamp
 * is older than the rate derived from this group's poll frequency. After a successful read, it may
 * reset a model-2 device once and write processed values back to the device for extended values.
 * On models that support Universal Terminal, it also writes each snap-on analog input's alarm
 * status after every read attempt.
 */
package com.honeywell.panelbus.point;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.messages.PanelbusDeviceResetRequest;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusReadRequest;
import com.honeywell.panelbus.messages.PanelbusReadResponse;
import com.honeywell.panelbus.messages.PanelbusResponse;
import com.honeywell.panelbus.messages.PanelbusScaledValueStruct;
import com.honeywell.panelbus.messages.PanelbusWriteInputPointsAlarmStatusRequest;
import com.honeywell.panelbus.messages.PanelbusWriteScaledValuesRequest;
import com.honeywell.panelbus.structs.PanelbusPointAlarmStatusStruct;
import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.structs.PanelbusPointValueExtended;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * PanelbusReadNumericPollGroup represents a Read Numeric Point Group Polling on the bus.
 */
@NiagaraType
public class BPanelbusReadNumericPollGroup
    extends BBasicPollGroup
    implements PanelbusMessageConst
{
  /*- class BPanelbusReadNumericPollGroup -*/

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
  public static final Type TYPE = Sys.loadType(BPanelbusReadNumericPollGroup.class);

  /**
   * Poll for data.
   */
  @Override
  public void poll()
  {

    try
    {
      Object obj = getCode();
      // Only a BPanelbusDevice code is polled; anything else ends the poll.
      if (!(obj instanceof BPanelbusDevice))
      {
        return;
      }
      BPanelbusDevice device = (BPanelbusDevice) obj;
      if (!device.isRunning())
      {
        return;
      }
      // With an invalid status that is not a config fault, subscribed proxies are read through
      // readUnsubscribed, each one's exception is swallowed, and nothing is sent on the bus.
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

      // An undefined bus address is reported as a ping failure.
      if (device.isPanelBusDeviceAddressUndefined())
      {
        device.pingFail(PanelbusToolkit.getText("pollGroup.undefinedDeviceAddress"));

        return;
      }

      //syncConfiguration mode
      if (!device.isConfigSynchronized())
      {
        // Normal mode with no sync running starts a sync; a running sync or out-of-box mode waits.
        // Other unsynchronized devices continue to the read.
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
      if ((proxies == null) || (!network.getStatus().isValid()))
      {
        return;
      }
      BAbsTime now = BAbsTime.now();
      // The last-poll time is stored on the device, so any other code that sets it also delays
      // this group. Example: with a derived rate of 5 seconds and a last poll at 12:00:00, polls
      // before 12:00:05 do nothing.
      if (now.isAfter(device.getLastAiPollGroupPoll().add(PanelbusToolkit.getPollRate(
          network.getPollScheduler(), getPollFrequency()))))
      {
        // The timestamp is stored before the request, so a failed read still waits a full
        // interval.
        device.setLastAiPollGroupPoll(now);
        if (PanelbusToolkit.isTraceOn())
        {
          PanelbusToolkit.trace("[BPanelbusReadNumericPollGroup.poll] executing on: " + device.getDisplayName(null));
        }

        // poll:
        boolean useCov = true;
        // useCov becomes false once more than 10000 ticks have passed since the last accepted full
        // read. Because lastPollTicks starts at 0, the first read is a full read.
        if (Clock.ticks() > lastPollTicks + 10000) {
          useCov = false;
        }
        
        BPanelbusPointType pointType = returnInputPointType(device.getModel(), false);
        PanelbusReadRequest request = new PanelbusReadRequest(device.getModel().getOrdinal(),
            device.getDeviceAddress(), pointType, useCov);

        PanelbusReadResponse response = (PanelbusReadResponse) network.sendSync(request);

        if ((response != null) && (response.getSuccessfulResponse()))
        {
          boolean updateLastPollTicks = false;
          
          if ( useCov == false )
          {
            updateLastPollTicks = true;
            
            // This happens once per device, on its first successful full read. Only a model with
            // ordinal 2 gets the reset request, whose response is ignored, but the done flag is
            // set for every model.
            if ( device.getIsResetDone() == false )
            {
              if ( device.getModel().getOrdinal() == 2 )
              {
                PanelbusDeviceResetRequest resetReq = new PanelbusDeviceResetRequest(device.getModel().getOrdinal(),
                    device.getDeviceAddress());
                network.sendSync(resetReq);
              }
              
              device.setIsResetDone(true);
            }
          }

          //PING
          if (network.getPollingAsPing())
          {
            if (device.isDown())
            {
              device.pingOk();
            } else
            {
              device.resetFails();
            }
          }

          // update all proxies with read values
          List<PanelbusScaledValueStruct> toWrite = new ArrayList<>();
          for (int j = 0; j < proxies.length; j++)
          {
            if (proxies[j].isRunning())
            {
              PanelbusPointValue[] values = response.getValues();
              boolean founded = false;
              for (int i = 0; i < values.length; i++)
              {
                if (values[i].getIndex() == ((BPanelbusProxyExt) proxies[j]).getPointAddress())
                {
                  ((BPanelbusProxyExt) proxies[j]).pollData(values[i]);
                  founded = true;

                  if (values[i] instanceof PanelbusPointValueExtended)
                  {
                    // -0.0f is sent when the parent point's out value is not numeric.
                    float value = -0.0f;
                    // Reads the parent point's out value after pollData has updated it.
                    BStatusValue readValue = ((BPanelbusProxyExt)proxies[j]).getParentPoint().getOutStatusValue();
                    if (readValue instanceof BStatusNumeric)
                    {
                      value = (float)((BStatusNumeric)readValue).getValue();
                    }
                    PanelbusToolkit.trace("[BPanelbusReadNumericPollGroup.poll] Got value: " + value);
                    toWrite.add(new PanelbusScaledValueStruct(((BPanelbusProxyExt)proxies[j]).getPointAddress(), value));
                  }
                  break;
                }
              }
              
              // This check sits inside the proxy loop and toWrite is never cleared. Example: with
              // extended values for points 3 and 7, the request after the first proxy carries
              // point 3, and the request after the second carries points 3 and 7.
              if (!toWrite.isEmpty())
              {
                PanelbusWriteScaledValuesRequest req = new PanelbusWriteScaledValuesRequest(device.getModel().getOrdinal(),
                    device.getDeviceAddress(), toWrite.toArray(new PanelbusScaledValueStruct[0]));
                PanelbusResponse res = (PanelbusResponse) network.sendSync(req);
                if (res != null)
                {
                  PanelbusToolkit.trace(res.toDebugString());
                }
              }

              if (!founded) //couldn't find the value
              {
                if (useCov == false)
                {
                  // Counts each proxy with no value during a full read. Only the first miss since
                  // the last accepted full read is forgiven.
                  unableToReadCounter++;

                  //The first failure is ignored
                  if (unableToReadCounter < 2)
                  {
                    // Keeping lastPollTicks unchanged makes the next poll another full read;
                    // continue skips readFault for this proxy.
                    updateLastPollTicks = false;
                    _log.warning("[BPanelbusReadNumericPollGroup.poll] Read point values failed, will be one time ignored, value count = " + values.length); 
                    continue;
                  }

                  String msg = "[BPanelbusReadNumericPollGroup.poll] Unable to read point values, value count = " + values.length; 
                  ((BPanelbusProxyExt)proxies[j]).readFault(msg);
                  _log.severe(msg);
                }
              }
            }
            else
              unregisterProxy(proxies[j]);
          }

          // Only an accepted full read moves the timestamp and clears the miss counter.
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
            // Zeroing lastPollTicks forces a full read next time; an error code of -1 selects the
            // message without a code.
            lastPollTicks = 0;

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
        
        // This runs whether the read succeeded or failed.
        if(isUniveralTerminalSupported(device.getModel()))
        {
          handlePointAlarmStatus(device, network, proxies);
        }
      }
    }
    catch (Exception e)
    {
      PanelbusToolkit.error("Error in poll group: " + toString(), e);
    }
  }
  
  /**
   * True only for a BPanelbusProxyExt whose config is an analog input config marked as a custom
   * sensor type.
   */
  private boolean isCustomSensor(BBasicProxyExt proxyExt)
  {
    if (proxyExt instanceof BPanelbusProxyExt)
    {
      BPanelbusPointConfig config = ((BPanelbusProxyExt)proxyExt).getConfig();
      if (config instanceof BPanelbusAnalogInputConfig)
      {
        BPanelbusAnalogInputConfig analogConfig = (BPanelbusAnalogInputConfig)config;
        return analogConfig.isCustomSensorType();
      }
    }
    return false;
  }

  // For Universal Terminal alarms and such.
  private void handlePointAlarmStatus(BPanelbusDevice device, BPanelbusNetwork network, BBasicProxyExt[] proxies)
  {
    // An empty proxy array sends no request.
    if (null != proxies && proxies.length == 0)
    {
      return;
    }
    // The request is sent only while the network status is valid.
    if (null != network && network.getStatus().isValid())
    {
      List<PanelbusPointAlarmStatusStruct> points = new ArrayList<>();
      for (BBasicProxyExt basicProxy: proxies)
      {
        // Only snap-on analog input proxies contribute entries. If the array holds none of them, a
        // request with no entries is still sent.
        if (basicProxy instanceof BPBSnaponIOAnalogInputProxyExt)
        {
          BPBSnaponIOAnalogInputProxyExt pbProxyExt = (BPBSnaponIOAnalogInputProxyExt)basicProxy;
          points.add(makeAlarmStruct(pbProxyExt));
        }
      }
      PanelbusWriteInputPointsAlarmStatusRequest request = new PanelbusWriteInputPointsAlarmStatusRequest(
          device.getModel().getOrdinal(), device.getDeviceAddress(),
          points.toArray(new PanelbusPointAlarmStatusStruct[0]));
      PanelbusResponse response = (PanelbusResponse) network.sendSync(request);
      if (response != null)
      {
        // The supplier form builds the debug string only when fine logging is enabled.
        _log.fine( response::toDebugString );
      }
    }
  }
  
  private PanelbusPointAlarmStatusStruct makeAlarmStruct(BPBSnaponIOAnalogInputProxyExt pbProxyExt)
  {
    BAlarmSourceExt alarmExt = pbProxyExt.getAlarmExtension();
    int pointIndex = pbProxyExt.getPointAddress();
    // With an alarm extension, high and low limit states map directly. Any state other than
    // highLimit, lowLimit or normal gives no alarm.
    if (null != alarmExt)
    {
      BAlarmState alarmState = alarmExt.getAlarmState();
      if (alarmState.equals(BAlarmState.highLimit))
      {
        return PanelbusPointAlarmStatusStruct.makeHighLimitAlarm(pointIndex);
      }
      if (alarmState.equals(BAlarmState.lowLimit))
      {
        return PanelbusPointAlarmStatusStruct.makeLowLimitAlarm(pointIndex);
      }
      if (alarmState.equals(BAlarmState.normal))
      {
        // In the normal state, the proxy's fault cause is compared with the localized open-circuit
        // and short-circuit texts; any other cause gives no alarm.
        String faultCause = pbProxyExt.getFaultCause();
        if (faultCause.equals(PanelbusToolkit.getText("proxy.error.opencircuit")))
        {
          return PanelbusPointAlarmStatusStruct.makeOpenLoopAlarm(pointIndex);
        }
        if (faultCause.equals(PanelbusToolkit.getText("proxy.error.shortcircuit")))
        {
          return PanelbusPointAlarmStatusStruct.makeShortLoopAlarm(pointIndex);
        }
        return PanelbusPointAlarmStatusStruct.makeNoAlarm(pointIndex);
      }
    }
    else
    {
      // Without an alarm extension, the custom-sensor open and short checks decide, and open is
      // checked first.
      if(pbProxyExt.isCustomSensorOpenCiruit())
      {
        return PanelbusPointAlarmStatusStruct.makeOpenLoopAlarm(pointIndex);
      }
      if(pbProxyExt.isCustomSensorShortCiruit())
      {
        return PanelbusPointAlarmStatusStruct.makeShortLoopAlarm(pointIndex);
      }
    }
    return PanelbusPointAlarmStatusStruct.makeNoAlarm(pointIndex);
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
      return ((BPanelbusDevice) obj).getModel().getDisplayTag(context) + " (" + ((BPanelbusDevice) obj).getAddress() + ')';
    }
    else
    {
      return super.toString(context);

    }
  }

  public BPollFrequency getPollFrequency()
  {
    // Keeps the subscribed proxy frequency that compares lowest, starting from slow. This result
    // also sets the interval used in poll's rate check.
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
   * Tick count of the last accepted full read, where 0 forces a full read. The counter tracks
   * missing values since then.
   */
  private long lastPollTicks = 0;
  private int unableToReadCounter = 0;
  private static final Logger _log = Logger.getLogger(Sys.getModuleForClass(BPanelbusReadNumericPollGroup.class).getModuleName());
}
