package com.honeywell.honplantcontroller.hmi.alarm;

import com.honeywell.honplantcontroller.hmi.messages.RequestAlarmAckMessage;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;

import java.util.List;
import java.util.Optional;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;

/**
 * Resolves the station's alarms for the HMI: collects the active and the unacknowledged alarms,
 * split into urgent, high and low by the HMI's alarm priority configuration, gives their lists and
 * counts, and acknowledges an alarm the HMI acknowledged. An empty Optional means the alarm
 * database could not be read.
 */
public interface IAlarmResolver
{
    /**
     * The HMI device gives the alarm priority configuration that splits the alarms into urgent,
     * high and low.
     */
    void collectActiveAlarms(BHonPlantControllerHMI hmiDevice);
    void collectUnackedAlarms(BHonPlantControllerHMI hmiDevice);

    Optional<List<BAlarmRecord>> getAlarms();
    Optional<List<BAlarmRecord>> getUrgentAlarms();
    Optional<List<BAlarmRecord>> getHighAlarms();
    Optional<List<BAlarmRecord>> getLowAlarms();
    /**
     * The UnAck lists and counts cover only the alarms not yet acknowledged.
     */
    Optional<List<BAlarmRecord>> getUnAckAllAlarms();
    Optional<List<BAlarmRecord>> getUrgentUnAckAlarms();
    Optional<List<BAlarmRecord>> getHighUnAckAlarms();
    Optional<List<BAlarmRecord>> getLowUnAckAlarms();

    Optional<Integer> getAlarmCount();
    Optional<Integer> getUrgentAlarmCount();
    Optional<Integer> getHighAlarmCount();
    Optional<Integer> getLowAlarmCount();
    Optional<Integer> getUnAckAlarmCount();
    Optional<Integer> getUrgentUnAckAlarmCount();
    Optional<Integer> getHighUnAckAlarmCount();
    Optional<Integer> getLowUnAckAlarmCount();

    /**
     * The message names the alarm by its event object and the time stamp the alarm summary gave.
     */
    boolean acknowledgeAlarm(BIAlarmSource alarmSource, RequestAlarmAckMessage alarmAckMessage);

    // The time stamps of the steps of the last collection, for the timing log
    String getTimeBeforeGettingAlarmSources();
    String getTimeAfterGettingAlarmSources();
    String getTimeBeforeStartingRecurssionOfAlarmRecords();
    String getTimeAfterCompletingRecurssionOfAlarmRecords();
}
