/*
 * Panelbus numeric control point that raises and clears fault alarms itself through its alarm
 * support, and keeps its out-of-service extension in step with manual commands. Auto clears the
 * override and restores service. It then backdates the device's last analog-input poll group time
 * and asks a Panelbus proxy to poll. A set action is forwarded to a counter proxy's own set
 * action.
 */
package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.BIONumericPoint;
import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BSourceState;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.bacnet.export.BOutOfServiceExt;
import javax.baja.control.BPointExtension;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.BMonth;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
public class BPanelbusNumericPoint
  extends BIONumericPoint
  implements BIPanelbusControlPoint
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusNumericPoint.class);

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // Clear the hidden flag of the set action for counter points.
    if ((getProxyExt() instanceof BPanelbusCounterInputProxyExt)) {
      // The hidden flag is cleared, leaving other flags as they are, so only counter points show the set
      // action.
      setFlags(set, getFlags(set) & ~Flags.HIDDEN);
    }
  }

  @Override
  public final void raiseFault(BStatusValue readValue, String cause)
  {
    // The fault text and source name are formatted from the alarm source info. They are merged
    // with alarmValue (the current out value), toState fault and fromState normal into one facet
    // set, which becomes the new fault alarm.
    BAlarmSourceInfo info = getAlarmSourceInfo();
    BFormat toFaultText;

    try
    {
      toFaultText = info.getToFaultText();
      String alarmTextType = toFaultText.format(this);

      alarmSupport.setAlarmClass(info.getAlarmClass());
      boolean isAckRequired = alarmSupport.isAckRequired(BSourceState.fault);

      BFacets faultData =
          BFacets.make("msgText", BString.make(alarmTextType),
                       "sourceName", BString.make(info.getSourceName().format(info)));
      BFacets facets = BFacets.make("alarmValue", BDouble.make(getOut().getValue()));

      faultData = BFacets.make(faultData, facets);

      BFacets toFacets = BFacets.make("toState", BString.make(BAlarmState.fault.getTag()));

      faultData = BFacets.make(faultData, toFacets);
      toFacets = BFacets.make("fromState", BString.make(BAlarmState.normal.getTag()));
      faultData = BFacets.make(faultData, toFacets);
      alarmSupport.newFaultAlarm(faultData);

      // When acknowledgement is required, the read value's status gains the unacked-alarm bit. The
      // changed value is then written back through the proxy, which must be a BProxyExt for the
      // cast to hold.
      if (isAckRequired)
      {
        BStatus stat = readValue.getStatus();

        stat = BStatus.makeUnackedAlarm(stat, true);
        readValue.setStatus(stat);
        ((BProxyExt)getProxyExt()).setReadValue(readValue);
      }
    }
    catch (Exception e)
    {
      // Any failure while building or sending the alarm is logged and swallowed, so raising a
      // fault never throws to the caller.
      PanelbusToolkit.error("Cannot Generate Point Fault.", e);
    }
  }

  @Override
  public void resetFault()
  {
    try
    {
      // Normal-state alarm data from the source info is extended with toState normal and handed to
      // alarm support. Failures are logged, not thrown.
      BFacets normalData =
          BFacets.make(getAlarmSourceInfo().makeAlarmData(BSourceState.normal));
      BFacets toFacets = BFacets.make("toState", BString.make(BAlarmState.normal.getTag()));

      normalData = BFacets.make(normalData, toFacets);
      alarmSupport.toNormal(normalData, Context.NULL);
    }
    catch (Exception e)
    {
      PanelbusToolkit.error("Cannot reset fault ", e);
    }
  }

  public void doAuto()
  {
    setOverrideValue(
        new BStatusNumeric(
          0,
          BStatus.nullStatus));
    for (BPointExtension extension: getExtensions())
    {
      if (extension instanceof BOutOfServiceExt)
      {
        ((BOutOfServiceExt)extension).setOutOfService(false);
        break;
      } // if
    } // for
    BProxyExt proxyExt = (BProxyExt)getProxyExt();
    if ((proxyExt instanceof BPanelbusProxyExt)) {
      // Only for a Panelbus device, the last analog-input poll group time is set to 1 January
      // 1971, which is earlier than any real poll. This happens before the poll is requested.
      if ((proxyExt.getDevice() instanceof BPanelbusDevice)) {
        ((BPanelbusDevice)proxyExt.getDevice()).setLastAiPollGroupPoll(BAbsTime.make(1971, BMonth.january, 1));
      }
      ((BPanelbusProxyExt)proxyExt).poll();
    } // if

  }

  public void doSet(BLong value) {
    // The value is ignored unless the proxy is a counter proxy, in which case that proxy's set
    // action receives it.
    if (getProxyExt() instanceof BPanelbusCounterInputProxyExt) {
      ((BPanelbusCounterInputProxyExt)getProxyExt()).set(value);
    }
  }

  @Override
  public void doOverride(BDouble value)
  {
    super.doOverride(value);
    // After the base override, the same value also becomes the present value of the first
    // out-of-service extension, if there is one.
    for (BPointExtension extension: getExtensions())
    {
      if (extension instanceof BOutOfServiceExt)
      {
        ((BOutOfServiceExt)extension).setPresentValue(value);
        break;
      } // if
    } // for
  }
}
