/*
 * Answers HMI alarm queries and acknowledgement requests over BACnet. Each query first validates
 * the requested index range, then asks the resolver to gather alarms from the parent component,
 * and only after that reads counts or lists from it. A range of 0 to 0 returns just the four
 * counts (total, urgent, high, low). Any other range returns a slice of alarm records converted
 * into summaries, together with those counts. Each query also writes stage timestamps into three
 * string fields. Acknowledgements are routed by BACnet object id through the export table to the
 * matching point's alarm sources.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honplantcontroller.hmi.alarm.BacnetAlarmSummary;
import com.honeywell.honplantcontroller.hmi.alarm.IAlarmResolver;
import com.honeywell.honplantcontroller.hmi.enums.BHMIAlarmLevelEnum;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUnackAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestAlarmAckMessage;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetErrorFactory;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHMIAlarmHandler extends BComponent {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE =
            Sys.loadType(BHMIAlarmHandler.class);

    private static final boolean VALID_INDICES_IN_DB = true;
    private static final boolean INVALID_INDICES_IN_DB = false;


    /**
     * The parent cast means this handler must sit directly under a BHonPlantControllerHMI,
     * otherwise the call fails with a ClassCastException. collectActiveAlarms must run before any
     * count or list getter is read, because those getters report on what was just collected.
     */
    public QueryAlarmPointsResultMessage queryAlarms(BHMIAlarmLevelEnum alarmLevel,
                                                     int startIndex, int stopIndex, IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable) throws BacnetException {
        // MessageFormat formats the long millisecond value as a locale number, so the stored
        // string may contain grouping separators.
        setTimeOfQueryAlarm(MessageFormat.format("handleQueryUnackCalled at {0}", BAbsTime.now().getMillis()));

        checkIndicesValid(startIndex, stopIndex);

          setTimeAfterCheckingIndicesValid(MessageFormat.format("time after checkIndicesValid is {0}", BAbsTime.now().getMillis()));

        hmiAlarmResolver.collectActiveAlarms((BHonPlantControllerHMI) this.getParent());
        setTimeAfterCollectingALarms(MessageFormat.format("time after collecting alarms is {0}",BAbsTime.now().getMillis()));

        // A range of 0 to 0 is the counts-only request; any other valid range also fetches
        // records.
        if (checkOnlyReadAlarmCounts(startIndex, stopIndex)) {
            return alarmCountsResult(hmiAlarmResolver);
        }
        return getAlarms(alarmLevel, startIndex, stopIndex, hmiAlarmResolver, exportTable);
    }

    /**
     * Follows the same steps as queryAlarms, but uses the unacknowledged collection and the
     * unacknowledged counts.
     */
    public QueryUnackAlarmPointsResultMessage queryUnAckAlarms(
            BHMIAlarmLevelEnum alarmLevel, int startIndex,
            int stopIndex, IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable) throws BacnetException {

        setTimeOfQueryAlarm(MessageFormat.format("handleQueryUnackCalled at {0}", BAbsTime.now().getMillis()));
        checkIndicesValid(startIndex, stopIndex);

        setTimeAfterCheckingIndicesValid(MessageFormat.format("time after checkIndicesValid is {0}", BAbsTime.now().getMillis()));

        hmiAlarmResolver.collectUnackedAlarms((BHonPlantControllerHMI) this.getParent());

        setTimeAfterCollectingALarms(MessageFormat.format("time after collecting alarms is {0}",BAbsTime.now().getMillis()));

        if (checkOnlyReadAlarmCounts(startIndex, stopIndex)) {
            return unAckAlarmCountsResult(hmiAlarmResolver);

	}

        return getUnAckAlarms(alarmLevel, startIndex, stopIndex, hmiAlarmResolver, exportTable);
    }


    /**
     * Rejects negative indices and reversed ranges with a BACnet invalid-indices error before any
     * alarm is collected. Equal indices pass: for example, 3 to 3 is accepted and later yields an
     * empty slice, while 5 to 2 throws.
     */
    protected void checkIndicesValid(int startIndex, int stopIndex)
            throws BacnetException {
        if (startIndex < 0 || stopIndex < 0 || stopIndex < 0
                || stopIndex < startIndex) {
            throw HonPlantControllerBacnetErrorFactory.makeInvalidIndicesError();
        }
    }

    /**
     * Only the exact pair 0 and 0 counts as a counts-only request. A range such as 0 to 1 fetches
     * one record.
     */
    protected boolean checkOnlyReadAlarmCounts(int startIndex, int stopIndex) {
        if (startIndex == 0 && stopIndex == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each count comes back as an Optional. If any one is empty, the whole request fails with an
     * alarm database error rather than returning partial counts.
     */
    protected QueryAlarmPointsResultMessage alarmCountsResult(
            IAlarmResolver hmiAlarmResolver
            ) throws BacnetException {
        //Retrieve counts
        long alarmPointsCount = hmiAlarmResolver.getAlarmCount().
                orElseThrow(HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        long urgentAlarmCount = hmiAlarmResolver.getUrgentAlarmCount()
                .orElseThrow(HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        long highAlarmCount = hmiAlarmResolver.getHighAlarmCount().orElseThrow(
                HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        long lowAlarmCount = hmiAlarmResolver.getLowAlarmCount().orElseThrow(
                HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        return QueryAlarmPointsResultMessage.make(alarmPointsCount,
                  urgentAlarmCount, highAlarmCount, lowAlarmCount);
    }

    protected QueryUnackAlarmPointsResultMessage unAckAlarmCountsResult(
                         IAlarmResolver hmiAlarmResolver) throws BacnetException {

        long alarmPointsCount = hmiAlarmResolver.getUnAckAlarmCount().
                 orElseThrow(HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        long urgentAlarmCount = hmiAlarmResolver.getUrgentUnAckAlarmCount()
                .orElseThrow(HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        long highAlarmCount = hmiAlarmResolver.getHighUnAckAlarmCount().orElseThrow(
                HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        long lowAlarmCount = hmiAlarmResolver.getLowUnAckAlarmCount().orElseThrow(
                HonPlantControllerBacnetErrorFactory::makeAlarmDbError);

        return QueryUnackAlarmPointsResultMessage.make(alarmPointsCount,
                  urgentAlarmCount, highAlarmCount, lowAlarmCount);
    }

    /**
     * The list depends on the requested level, but the counts always cover the whole collected
     * set, not just the requested slice. An ordinal outside 0 to 3 falls to the default branch,
     * leaving the list empty while the counts are still returned.
     */
    protected QueryAlarmPointsResultMessage getAlarms(BHMIAlarmLevelEnum alarmLevel,
                                                      int startIndex, int stopIndex,
                                                      IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable) throws BacnetException {
        final String LOG_MSG_PREFIX =TYPE.getTypeName() + "." + this.getClass().getSimpleName() + ".getAlarms";

        List<BacnetAlarmSummary> alarmSummaries = new ArrayList<>();
        // ordinals: 0 = all, 1 = urgent, 2 = high, 3 = low
        switch (alarmLevel.getOrdinal()) {
        case 0:
            alarmSummaries = getAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        case 1:
            alarmSummaries = getUrgentAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        case 2:
            alarmSummaries = getHighAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        case 3:
            alarmSummaries = getLowAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        default:
            break;
        }
        // The counts are read after the list and then merged with the summaries into a single
        // message.
        QueryAlarmPointsResultMessage hmiAlarmResult = alarmCountsResult(hmiAlarmResolver);
        hmiAlarmResult =QueryAlarmPointsResultMessage.make(hmiAlarmResult, alarmSummaries);
        HonPlantControllerHMILogger.checkAndLog(Level.FINEST,MessageFormat.format("{0} return alarm result {1}",LOG_MSG_PREFIX, hmiAlarmResult));
        return hmiAlarmResult;
    }


    /**
     * Unacknowledged counterpart of getAlarms, with the same ordinal mapping and the same
     * empty-list behaviour for an unknown ordinal, but without the FINEST log.
     */
    protected QueryUnackAlarmPointsResultMessage getUnAckAlarms(
                                           BHMIAlarmLevelEnum alarmLevel,
                                           int startIndex, int stopIndex, IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable) throws BacnetException {

        List<BacnetAlarmSummary> alarmSummaries = new ArrayList<>();
        switch (alarmLevel.getOrdinal()) {
        case 0:
            alarmSummaries = getUnAckAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        case 1:
            alarmSummaries = getUrgentUnAckAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        case 2:
            alarmSummaries = getHighUnAckAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        case 3:
            alarmSummaries = getLowUnAckAlarms(hmiAlarmResolver, exportTable, startIndex, stopIndex);
            break;
        default:
            break;
        }
        QueryUnackAlarmPointsResultMessage hmiAlarmResult = unAckAlarmCountsResult(hmiAlarmResolver);
        return QueryUnackAlarmPointsResultMessage.make(hmiAlarmResult, alarmSummaries);
    }


    /**
     * Fetches every collected alarm. An empty Optional from the resolver becomes an alarm database
     * error, while an empty list gives an empty result.
     */
    protected List<BacnetAlarmSummary> getAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> urgentAlarms = hmiAlarmResolver.getAlarms().orElseThrow(
                           HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(urgentAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getUrgentAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> urgentAlarms = hmiAlarmResolver.getUrgentAlarms().orElseThrow(
                           HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(urgentAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getHighAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> highAlarms = hmiAlarmResolver.getHighAlarms().orElseThrow(
                                  HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(highAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getLowAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> lowAlarms = hmiAlarmResolver.getLowAlarms().orElseThrow(
                      HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(lowAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getUnAckAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> unackAlarms = hmiAlarmResolver.getUnAckAllAlarms().orElseThrow(
                          HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(unackAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getUrgentUnAckAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> urgentUnAckAlarms = hmiAlarmResolver.getUrgentUnAckAlarms().orElseThrow(
                                HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(urgentUnAckAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getHighUnAckAlarms(IAlarmResolver hmiAlarmResolver, BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> highUnAckAlarms = hmiAlarmResolver.getHighUnAckAlarms().orElseThrow(
                                   HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(highUnAckAlarms, startIndex, stopIndex, exportTable);
    }

    protected List<BacnetAlarmSummary> getLowUnAckAlarms(IAlarmResolver hmiAlarmResolver,
                                            BBacnetExportTable exportTable, int startIndex, int stopIndex) throws BacnetException {
        List<BAlarmRecord> lowUnAckAlarms = hmiAlarmResolver.getLowUnAckAlarms().orElseThrow(
               HonPlantControllerBacnetErrorFactory::makeAlarmDbError);
        return mapAlarmRecordsToAlarmSummary(lowUnAckAlarms, startIndex, stopIndex, exportTable);
    }

    /**
     * Treats stopIndex as exclusive, because it is passed straight to subList. For example, with
     * 10 records, a range of 2 to 5 yields records 2, 3 and 4. A range of 2 to 12 fails validation
     * and yields all 10. Null records, and records for which BacnetAlarmSummary.make returns null,
     * are dropped, so the result can be shorter than the range. The slice is copied into a new
     * list, so the caller does not hold a view of the resolver's list.
     */
    protected List<BacnetAlarmSummary> mapAlarmRecordsToAlarmSummary(List<BAlarmRecord> alarmRecords, int startIndex, int stopIndex,
                                                                     BBacnetExportTable exportTable) {
        if (alarmRecords.isEmpty()) {
            // no alarms in db
            return new ArrayList<>();
        }

        // The default range covers every record because the end index passed to subList is
        // exclusive. For example, with 5 records it returns indices 0 to 4.
        int fromIndex = 0;
        int toIndex = alarmRecords.size();

        // if indices are out of range, fall back to the default range
        if (validateIndicesForList(alarmRecords.size(),startIndex, stopIndex)) {
            fromIndex = startIndex;
            toIndex = stopIndex;
        }
        return alarmRecords.subList(fromIndex,toIndex).stream().filter(Objects::nonNull).map(alarmRecord -> BacnetAlarmSummary.make(alarmRecord, exportTable)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Checks only the upper bounds against the list size. Negative and reversed ranges are assumed
     * to have been rejected already by checkIndicesValid. A value equal to the size is allowed,
     * since subList treats its end index as exclusive.
     */
    protected boolean validateIndicesForList(int alarmRecordsSize, int startIndex, int stopIndex) {
        final String LOG_MSG_PREFIX = TYPE.getTypeName() + "." + this.getClass().getSimpleName() + ".validateIndicesForList";

        if (startIndex > alarmRecordsSize) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINEST,MessageFormat.format("{0} startIndex {1} > alarmRecordsSize {2} ",LOG_MSG_PREFIX,startIndex,alarmRecordsSize));
            return false;
        }

        if (stopIndex > alarmRecordsSize) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINEST,MessageFormat.format("{0} stopIndex {1} > alarmRecordsSize {2} ",LOG_MSG_PREFIX,stopIndex,alarmRecordsSize));
            return false;
        }

        return true;
    }

	/**
	 * Returns true as soon as one acknowledgement succeeds. Returns false when the object id has
	 * no export, when the export has no object, or when every attempt fails. An exported object
	 * that is not a BControlPoint causes a ClassCastException.
	 */
	boolean proccessAlarmAckRequest(RequestAlarmAckMessage alarmAck,
                                    BBacnetExportTable exportTable, IAlarmResolver alarmResolver) {

        final String LOG_MSG_PREFIX = TYPE.getTypeName() + "." + this.getClass().getSimpleName() + ".proccessAlarmAckRequest";

        BIBacnetExportObject export = exportTable.byObjectId(alarmAck.getEventObjectId());

        if (null == export) {
            HonPlantControllerHMILogger.checkAndLog(Level.WARNING,MessageFormat.format("{0} can not process alarm ack, no object available for bacnet object id {1} ",LOG_MSG_PREFIX, alarmAck.getEventObjectId()));
            return false;
        }

        Object exportedObject = export.getObject();

        if (null == exportedObject) {
             HonPlantControllerHMILogger.checkAndLog(Level.WARNING,MessageFormat.format("{0} can not process alarm ack, no exported object/point available ",LOG_MSG_PREFIX));
            return false;
        }

        BControlPoint point = (BControlPoint)exportedObject;
        // Collects the point's child alarm sources, with nulls removed and in the order
        // getChildren returns them.
        List<BIAlarmSource> alarmsSourceExtList= Arrays.stream(point.getChildren(BIAlarmSource.class)).filter(Objects::nonNull).sequential().collect(Collectors.toList());
        boolean value =false;

        if (alarmsSourceExtList.size() > 0) {
            for (int i = 0; i < alarmsSourceExtList.size(); i++) {
                Optional<BIAlarmSource> alarmSourceOptionalss = Optional.of(alarmsSourceExtList.get(i));

                if (alarmSourceOptionalss.isPresent())
                    value = alarmResolver.acknowledgeAlarm(alarmSourceOptionalss.get(), alarmAck);
                else
                    value = alarmResolver.acknowledgeAlarm((BIAlarmSource)point, alarmAck);

                // The first alarm source that accepts the acknowledgement ends the loop, so later
                // sources on the same point are not tried.
                if (value)
                    return value;
            }

        } else
        {
            // A point with no alarm-source children is acknowledged directly. This cast fails if
            // the point itself is not a BIAlarmSource.
            value = alarmResolver.acknowledgeAlarm((BIAlarmSource)point, alarmAck);
        }

        return value;
    }

    /**
     * These accessors expose the stage timestamps written by queryAlarms and queryUnAckAlarms, for
     * example to inspect query timing.
     */
    public String getTimeOfQueryAlarm() {
        return timeOfQueryAlarm;
    }

    public void setTimeOfQueryAlarm(String timeOfQueryAlarm) {
        this.timeOfQueryAlarm = timeOfQueryAlarm;
    }

    public String getTimeAfterCheckingIndicesValid() {
        return timeAfterCheckingIndicesValid;
    }

    public void setTimeAfterCheckingIndicesValid(String timeAfterCheckingIndicesValid) {
        this.timeAfterCheckingIndicesValid = timeAfterCheckingIndicesValid;
    }

    public String getTimeAfterCollectingALarms() {
        return timeAfterCollectingALarms;
    }

    public void setTimeAfterCollectingALarms(String timeAfterCollectingALarms) {
        this.timeAfterCollectingALarms = timeAfterCollectingALarms;
    }

    /**
     * The three fields start empty and are overwritten on every query. The millisecond values in
     * consecutive fields give the time taken by index checking and by alarm collection.
     */
    private String timeOfQueryAlarm = "";
    private String timeAfterCheckingIndicesValid = "";
    private String timeAfterCollectingALarms = "";
}
