/*
 * Numeric input point for onboard IO. It adds alarm-source behaviour, a local override and a
 * counter "set" action to the standard numeric point. started() builds an AlarmSupport from the
 * alarm class in alarmSourceInfo and stopped() drops it, so raiseFault, resetFault and doAckAlarm
 * need the point to be running. raiseFault and resetFault catch and log any exception they hit.
 * raiseFault puts the unacked-alarm bit on the proxy's read value when the alarm class requires an
 * ack, and doAckAlarm clears that bit. doOverride and doAuto both write overrideValue and reset
 * the proxy's last raw value to Integer.MIN_VALUE before a new value is published or polled.
 */
package com.honeywell.onboardio.point;

import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.util.DriverLog;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BNumericPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BOnboardIONumericPoint
        extends BNumericPoint
        implements BIOnboardIOInputPoint, BIAlarmSource
{
    ///////////////////////////////////////////////////////////////////////////
    // 获取和设置当前已覆盖值
    ///////////////////////////////////////////////////////////////////////////
    public static final Property overrideValue =
            newProperty(5, new BStatusNumeric(0.0, BStatus.nullStatus), null);

    public BStatusValue getOverrideValue()
    {
        return (BStatusValue) get(overrideValue);
    }

    public void setOverrideValue(BStatusValue v)
    {
        set(overrideValue, v, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取和设置报警资源信息
    ///////////////////////////////////////////////////////////////////////////
    public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);

    public BAlarmSourceInfo getAlarmSourceInfo()
    {
        return (BAlarmSourceInfo) get(alarmSourceInfo);
    }

    public void setAlarmSourceInfo(BAlarmSourceInfo v)
    {
        set(alarmSourceInfo, v, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 定义覆盖、取消覆盖、设置、确认报警、动作
    ///////////////////////////////////////////////////////////////////////////
    public static final Action override = newAction(256, BDouble.NaN, null);

    public void override(BDouble arg)
    {
        invoke(override, arg, null);
    }

    public static final Action auto = newAction(256, null);

    public void auto()
    {
        invoke(auto, null, null);
    }

    /**
     * Flag 4 is the same bit that unhideSetActionForCounterInput clears as "hidden", so ackAlarm
     * starts hidden.
     */
    public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);

    public BBoolean ackAlarm(BAlarmRecord alarm)
    {
        return (BBoolean) invoke(ackAlarm, alarm, null);
    }

    /**
     * Also created with flag 4, so "set" stays hidden unless unhideSetActionForCounterInput finds
     * a counter input.
     */
    public static final Action set = newAction(4, BLong.make(0L), null);

    public void set(BLong param)
    {
        invoke(set, param, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 定义TYPE属性并且获取与注册约束
    ///////////////////////////////////////////////////////////////////////////
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIONumericPoint.class);

    ///////////////////////////////////////////////////////////////////////////
    // 声明AlarmSupport变量
    ///////////////////////////////////////////////////////////////////////////
    private AlarmSupport _alarmSupport;

    ///////////////////////////////////////////////////////////////////////////
    // 配置及生命周期方法
    ///////////////////////////////////////////////////////////////////////////
    public boolean isParentLegal(BComponent component)
    {
        // Only the onboard device extension or one of its point folders may hold this point.
        return component instanceof BOnboardIOPointDeviceExt ||
               component instanceof BOnboardIOPointFolder;
    }

    public void started()
            throws Exception
    {
        super.started();
        // Runs after super.started() and captures the alarm class in effect at start. raiseFault
        // re-applies the current class before every fault, so later changes to the class still
        // take effect.
        _alarmSupport = new AlarmSupport(this, getAlarmSourceInfo().getAlarmClass());
    }

    public void stopped()
            throws Exception
    {
        // Cleared before super.stopped(). Any alarm call after this point fails inside its own try
        // block and is only logged.
        _alarmSupport = null;
        super.stopped();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生成报警
    ///////////////////////////////////////////////////////////////////////////
    public final void raiseFault(String cause){
        try
        {
            BAlarmSourceInfo sourceInfo = getAlarmSourceInfo();
            BOnboardIOProxyExt ext = (BOnboardIOProxyExt)getProxyExt();

            // readFail is called before the text is formatted because the default to-fault text
            // reads %proxyExt.faultCause%.
            ext.readFail(cause);
            BFormat faultFormat = sourceInfo.getToFaultText();
            String faultText = faultFormat.format(this);

            _alarmSupport.setAlarmClass(sourceInfo.getAlarmClass());
            // Asked after the alarm class has been refreshed, so the ack rule of the current class
            // decides both the alarm and the unacked flag below.
            boolean ackRequired = _alarmSupport.isAckRequired(BSourceState.fault);

            // The source name is formatted against the alarmSourceInfo itself, so %parent...% in
            // the default pattern resolves to this point.
            BFacets faultFacets = BFacets.make(
                    "msgText", BString.make(faultText),
                    "sourceName", BString.make(sourceInfo.getSourceName().format(sourceInfo)));

            _alarmSupport.newFaultAlarm(faultFacets);

            // With sensor fail mode on, the last value is kept and only its status changes. With
            // it off, the value is replaced by the configured invalid value. For example, with the
            // mode off and no ack required, the read value becomes that invalid value and keeps
            // the status that readFail left.
            BStatusValue lastValue = (BStatusValue)ext.getReadValue();
            if (ext.getConfig().getSensorFailModeProperty()) {
                if (ackRequired)
                {
                    // Changes the status of the current read value in place, then writes it back
                    // so the proxy publishes the change.
                    lastValue.setStatus(BStatus.makeUnackedAlarm(lastValue.getStatus(), true));
                    ext.setReadValue(lastValue);
                }
            } else {
                if (ackRequired)
                    ext.setReadValue(new BStatusNumeric(ext.getConfig().getInvalidValue(), BStatus.makeUnackedAlarm(lastValue.getStatus(), true)));
                else
                    ext.setReadValue(new BStatusNumeric(ext.getConfig().getInvalidValue(), lastValue.getStatus()));
            }
            DriverLog.trace("Raise alarm "+cause+" of point "+getName());
        } catch (Exception e) {
            DriverLog.error("Cannot Generate Point Fault.", e);
        }
    }

    public void resetFault()
    {
        try{
            // Sends a to-normal transition using alarm data built for the normal state. Any
            // Throwable, including one thrown when the point is not running, is only logged.
            _alarmSupport.toNormal(getAlarmSourceInfo().makeAlarmData(BSourceState.normal), null);
            DriverLog.trace("Set alarm to Normal of point "+getName());
        } catch(Throwable e){
            DriverLog.error("error in resetFault! Notify alarm service ", e);
        }
    }

    static BAlarmSourceInfo initAlarmSourceInfo()
    {
        BAlarmSourceInfo asi = new BAlarmSourceInfo();
        // Resolved relative to alarmSourceInfo's parent: the point's display name, then the
        // proxy's IO type and address, separated by slashes.
        asi.setSourceName(BFormat.make("%parent.displayName%/%parent.proxyExt.ioType%/%parent.proxyExt.address%"));
        asi.setToOffnormalText(BFormat.make("%lexicon(clOnboardIO:point.alarm)%"));
        asi.setToNormalText(BFormat.make("%lexicon(clOnboardIO:point.ok)%"));
        // Filled from the proxy's fault cause, which raiseFault sets through readFail before
        // formatting.
        asi.setToFaultText(BFormat.make("%proxyExt.faultCause%"));

        return asi;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 确认报警
    ///////////////////////////////////////////////////////////////////////////
    public BBoolean doAckAlarm(BAlarmRecord ackRequest)
    {
        // _alarmSupport exists only while running, so the ack is refused with false instead.
        if (!isRunning()) return BBoolean.make(false);

        // Ack alarms in the alarm database.
        try
        {
            // The ack in the alarm database comes first. If it throws, the read value keeps its
            // unacked flag and FALSE is returned.
            _alarmSupport.ackAlarm(ackRequest);

            // Reset current proxy value's status.
            BStatusValue readValue = ((BProxyExt)getProxyExt()).getReadValue();
            // Clears only the unacked-alarm bit and leaves the other status bits as they were.
            readValue.setStatus(BStatus.makeUnackedAlarm(readValue.getStatus(), false));
            ((BProxyExt)getProxyExt()).setReadValue(readValue);
            DriverLog.trace("Acknowledge alarm of point "+getName());
            return BBoolean.TRUE;
        }
        catch (Exception exception)
        {
            DriverLog.error("Cannot Acknowledge Alarm", exception);
            return BBoolean.FALSE;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 设置本地覆盖值
    ///////////////////////////////////////////////////////////////////////////
    public void doOverride(BDouble value)
    {
        // Built with overridden status and tagged with an activeLevel of priority level 8.
        BStatusNumeric overrideValue = new BStatusNumeric(value.getDouble(), BStatus.overridden);
        overrideValue.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
        BOnboardIOProxyExt ext = (BOnboardIOProxyExt)getProxyExt();
        // Same raw-value reset as doAuto, made before the override value is stored and published.
        ext.setLastRawValue(Integer.MIN_VALUE);
        setOverrideValue(overrideValue);
        ((BProxyExt)getProxyExt()).readOk((BStatusValue)overrideValue.newCopy());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 取消覆盖
    ///////////////////////////////////////////////////////////////////////////
    public void doAuto()
    {
        // Cancels the override by writing back the default. The poll that follows fetches a fresh
        // value straight away instead of waiting for the next scheduled read.
        setOverrideValue(new BStatusNumeric(0.0, BStatus.nullStatus));
        BOnboardIOProxyExt ext = (BOnboardIOProxyExt)getProxyExt();
        ext.setLastRawValue(Integer.MIN_VALUE);
        ext.doPoll();
    }

    public void doSet(BLong value)
    {
        long v = value.getLong();
        BOnboardIOProxyExt ext = (BOnboardIOProxyExt)getProxyExt();
        ext.setCounterValue(v);
        // The long is stored as the counter value and published as a double, with the proxy's
        // status minus the stale bit. For example, set(42) gives a counter of 42 and a read value
        // of 42.0.
        ext.readOk(new BStatusNumeric(v, BStatus.makeStale(ext.getStatus(), false)));
    }

    public void unhideSetActionForCounterInput()
    {
        // For any other control point type the "set" action stays hidden.
        if (((BOnboardIOProxyExt)getProxyExt()).getConfig().getControlPointType().equals(BOnboardIOControlPointType.counterInput))
        {
            Slot slot = getSlot("set");
            int flags = getFlags(slot);
            // clear the hidden flag
            flags &= ~4;
            setFlags(slot, flags);
        }
    }
}
