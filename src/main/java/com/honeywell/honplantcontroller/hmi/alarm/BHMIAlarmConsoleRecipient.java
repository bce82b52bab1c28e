package com.honeywell.honplantcontroller.hmi.alarm;

import com.honeywell.honplantcontroller.hmi.comm.BIHonPlantControllerHMIInterface;
import com.honeywell.honplantcontroller.hmi.messages.RequestAlarmAckMessage;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.tridium.alarm.BConsoleRecipient;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmSource;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is used to collect the alarms of the alarm console recipient and display
 * them on the HMI application.
 *
 * The class has methods that collect the alarms as defined below:
 * <p>
 * <b>Unacknowledged Alarms:</b> List(s) to collect all the <b>unacknowledged
 * urgent, high, low, all</b> alarms
 * <p>
 * <b>Active Alarms:</b> List(s) to collect all the <b>active urgent, high, low,
 * all</b> alarms
 *
 * The segregation of the alarms as - <b>urgent, high, low</b>, is based on the alarm
 * priority configuration {@link BAlarmPriorityConfig}
 *
 * The class has methods to <b>collect</b> and <b>fetch values</b> of above mentioned alarms.
 */

@NiagaraType
public class BHMIAlarmConsoleRecipient extends BConsoleRecipient implements IAlarmResolver {

    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * Type object for this class
     */
    public static final Type TYPE = Sys.loadType(BHMIAlarmConsoleRecipient.class);

    /**
     * BAlarmService object used to acknowledge alarms
     */
    private BAlarmService alarmService;

    /**
     * String constant representing the name of Urgent alarm class
     */
    public static final String URGENT_ALARM_CLASS_NAME = "Urgent";
    /**
     * String constant representing the name of High alarm class
     */
    public static final String HIGH_ALARM_CLASS_NAME = "High";
    /**
     * String constant representing the name of Low alarm class
     */
    public static final String LOW_ALARM_CLASS_NAME = "Low";
    /**
     * Default start range for urgent alarms
     */
    public static final int URGENT_ALARM_START_PRIORITY = 0;
    /**
     * Default end range for urgent alarms
     */
    public static final int URGENT_ALARM_END_PRIORITY = 80;
    /**
     * Default start range for high alarms
     */
    public static final int HIGH_ALARM_START_PRIORITY = 81;
    /**
     * Default end range for high alarms
     */
    public static final int HIGH_ALARM_END_PRIORITY = 160;
    /**
     * Default start range for low alarms
     */
    public static final int LOW_ALARM_START_PRIORITY = 161;
    /**
     * Default end range for low alarms
     */
    public static final int LOW_ALARM_END_PRIORITY = 255;

    /**
     * Gets the alarm count for all Unack alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getUnAckAlarmCount() {
        return alarmCount(getUnAckAllAlarms());
    }

    /**
     * Gets the alarm count for Urgent Unack alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getUrgentUnAckAlarmCount() {
        return alarmCount(getUrgentUnAckAlarms());
    }

    /**
     * Gets the alarm count for High Unack alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getHighUnAckAlarmCount() {
        return alarmCount(getHighUnAckAlarms());
    }

    /**
     * Gets the alarm count for Low Unack alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getLowUnAckAlarmCount() {
        return alarmCount(getLowUnAckAlarms());
    }

    /**
     * Get the alarm count for All alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getAlarmCount() {
        return alarmCount(getAlarms());
    }

    /**
     * Get the alarm count for Urgent alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getUrgentAlarmCount() {
        return alarmCount(getUrgentAlarms());
    }

    /**
     * Get the alarm count for High alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getHighAlarmCount() {
        return alarmCount(getHighAlarms());
    }

    /**
     * Get the alarm count for Low alarms
     *
     * @return {@link Optional<Integer>}
     */
    @Override
    public Optional<Integer> getLowAlarmCount() {
        return alarmCount(getLowAlarms());
    }

    /**
     * Get the count of alarms sent in the parameter.Method returns the number of elements
     * in the passed Optional object if it is present, an empty Optional otherwise
     *
     * @param alarmRecords - Optional object representing a list of alarm records
     * @return Optional - number of alarm records in the list
     */
    protected Optional<Integer> alarmCount(Optional<List<BAlarmRecord>> alarmRecords) {
        // An empty input gives an empty count. A present list, even an empty one, gives its size,
        // which may be zero.
        Optional<Integer> alarmCount = Optional.empty();
        if (alarmRecords.isPresent()) {
            alarmCount = Optional.of(alarmRecords.get().size());
        }
        return alarmCount;
    }

    /**
     * Returns {@link Optional<List> } of alarm records of urgent unack alarm
     * added as per the priority range specied in alarm configuration
     *
     * @return - Optional List of {@link BAlarmRecord} containing the unacknowledged alarm
     * records within the urgent priority range specied in alarm configuration
     */
    @Override
    public Optional<List<BAlarmRecord>> getUrgentUnAckAlarms() {
        // The list returned is the live list stored by the last collection, not a copy.
        return Optional.ofNullable(sortedUnackedAlarms.get(URGENT_UNACK_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of high unack alarm
     * added as per the priority range specied in alarm configuration
     *
     * @return - Optional List of {@link BAlarmRecord} containing the unacknowledged alarm
     * records within the high priority range specied in alarm configuration
     */
    @Override
    public Optional<List<BAlarmRecord>> getHighUnAckAlarms() {
        return Optional.ofNullable(sortedUnackedAlarms.get(HIGH_UNACK_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of low unack alarm
     * added as per the priority range specied in alarm configuration
     *
     * @return - Optional List of {@link BAlarmRecord} containing the unacknowledged alarm
     * records within the low priority range specied in alarm configuration
     */
    @Override
    public Optional<List<BAlarmRecord>> getLowUnAckAlarms() {
        return Optional.ofNullable(sortedUnackedAlarms.get(LOW_UNACK_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of all unack alarm
     *
     * @return - Optional List of {@link BAlarmRecord} containing all the unacknowledged alarm
     * records
     */
    @Override
    public Optional<List<BAlarmRecord>> getUnAckAllAlarms() {
        // "All" holds every kept unacknowledged record, including ones that matched no priority
        // range.
        return Optional.ofNullable(sortedUnackedAlarms.get(ALL_UNACK_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of urgent active alarm
     * added as per the priority range specied in alarm configuration
     *
     * @return - Optional List of {@link BAlarmRecord} containing the active alarm
     * records within the urgent priority range specied in alarm configuration
     */
    @Override
    public Optional<List<BAlarmRecord>> getUrgentAlarms() {
        return Optional.ofNullable(sortedActiveAlarms.get(URGENT_ACTIVE_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of high active alarm
     * added as per the priority range specied in alarm configuration
     *
     * @return - Optional List of {@link BAlarmRecord} containing the active alarm
     * records within the high priority range specied in alarm configuration
     */
    @Override
    public Optional<List<BAlarmRecord>> getHighAlarms() {
        return Optional.ofNullable(sortedActiveAlarms.get(HIGH_ACTIVE_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of low active alarm
     * added as per the priority range specied in alarm configuration
     *
     * @return - Optional List of {@link BAlarmRecord} containing the active alarm
     * records within the low priority range specied in alarm configuration
     */
    @Override
    public Optional<List<BAlarmRecord>> getLowAlarms() {
        return Optional.ofNullable(sortedActiveAlarms.get(LOW_ACTIVE_ALARMS));
    }

    /**
     * Returns {@link Optional<List> } of alarm records of all active alarm
     *
     * @return - Optional List of {@link BAlarmRecord} containing all the active alarm
     * records
     */
    @Override
    public Optional<List<BAlarmRecord>> getAlarms() {
        // "All" holds every kept active record, including ones that matched no priority range.
        return Optional.ofNullable(sortedActiveAlarms.get(ALL_ACTIVE_ALARMS));
    }

    /**
     * Collects all active alarms from all open sources
     * Segregate the alarm records (across all open sources) between urgent, high, low as
     * per alarm configuration created for a panel
     * Stores all collected (segregated) alarm records
     */
    @Override
    public void collectActiveAlarms(BHonPlantControllerHMI hmiDevice) {
        // A null device or a missing alarm database returns without touching the lists from the
        // previous collection.
        if (null == hmiDevice) {
            return;
        }

        Optional<AlarmDbConnection> alarmDbOptional = getAlarmDbConnection();
        if (!alarmDbOptional.isPresent()) {
            return;
        }
        try (AlarmDbConnection alarmDbConnection = alarmDbOptional.get()) {
            List<BAlarmRecord> urgentActiveAlarms = new ArrayList<>();
            List<BAlarmRecord> highActiveAlarms = new ArrayList<>();
            List<BAlarmRecord> lowActiveAlarms = new ArrayList<>();
            List<BAlarmRecord> allActiveAlarms = new ArrayList<>();

            // Each timing step is stored as a formatted message with epoch milliseconds and
            // exposed through the getters below. Both collectors overwrite the same fields.
            setTimeBeforeGettingAlarmSources(MessageFormat.format("The time before fetching Alarm Sources {0}", BAbsTime.now().getMillis()));
            List<BAlarmSource> openAlarms = getSortedAlarmSources();
            setTimeAfterGettingAlarmSources(MessageFormat.format("The time after fetching Alarm Sources {0}", BAbsTime.now().getMillis()));
            //updating collections
            updateActiveAlarmRecordsAsPerAlarmPriority(hmiDevice, alarmDbConnection, urgentActiveAlarms, highActiveAlarms, lowActiveAlarms,
                    allActiveAlarms, openAlarms);
            // The maps are replaced only after the whole pass finishes. If an exception is thrown
            // earlier, the lists from the previous collection stay in place.
            sortedActiveAlarms.put(URGENT_ACTIVE_ALARMS, urgentActiveAlarms);
            sortedActiveAlarms.put(HIGH_ACTIVE_ALARMS, highActiveAlarms);
            sortedActiveAlarms.put(LOW_ACTIVE_ALARMS, lowActiveAlarms);
            sortedActiveAlarms.put(ALL_ACTIVE_ALARMS, allActiveAlarms);
        } catch (Exception e) {
            LOG.warning("could not retrieve alarms " + e.getMessage());
        }
    }

    /**
     * Collects active alarm records and segregates them by priority,
     * up to the HMI alarm database limit
     */
    private void updateActiveAlarmRecordsAsPerAlarmPriority(BHonPlantControllerHMI hmiDevice, AlarmDbConnection alarmDbConnection,
                                                            List<BAlarmRecord> urgentActiveAlarms, List<BAlarmRecord> highActiveAlarms,
                                                            List<BAlarmRecord> lowActiveAlarms, List<BAlarmRecord> allActiveAlarms,
                                                            List<BAlarmSource> openAlarms) throws IOException {

        setTimeBeforeStartingRecurssionOfAlarmRecords(MessageFormat.format("The time before starting recursion of records is {0}", BAbsTime.now().getMillis()));
        // recordCount is the number of kept active records and is checked against the HMI limit.
        // totalRecordCount is every record read, which is used only in the timing message.
        int recordCount = 0, totalRecordCount = 0;
        for (BAlarmSource source : openAlarms) {
            BOrdList sourceOrdList = source.getSourceOrdList();
            Cursor<BAlarmRecord> bAlarmRecordCursor = alarmDbConnection.getAlarmsForSource(sourceOrdList);
            while (bAlarmRecordCursor.next()) {
                // The limit counts only records that were kept, not records scanned. The break
                // leaves just the inner loop, so once the limit is reached each remaining source
                // is still opened but adds nothing.
                if (recordCount >= hmiDevice.getHmiAlarmDbLimit()) {
                    break;
                }
                BAlarmRecord alarmRecord = bAlarmRecordCursor.get();
                // Only records whose source resolves to a control point with a local BACnet object
                // id are kept. Others are skipped but still counted in totalRecordCount.
                if (getEventObjectId(alarmRecord) != null) {
                    if (!alarmRecord.isNormal()) {
                        // A copy is stored so the kept lists hold snapshots that do not share
                        // state with the record read from the cursor.
                        allActiveAlarms.add((BAlarmRecord) alarmRecord.newCopy());
                        sortAlarmRecordAsPerAlarmPriorityConfig(urgentActiveAlarms, highActiveAlarms, lowActiveAlarms, alarmRecord);
                        recordCount++;
                    }
                }
                totalRecordCount++;
            }
        }
        // This message records how many records were scanned versus kept, which shows how much of
        // the database was read to fill the limit.
        setTimeAfterCompletingRecurssionOfAlarmRecords(MessageFormat.format("The time after completing recursion of {0} records to fetch {1} records is {2}", totalRecordCount, recordCount, BAbsTime.now().getMillis()));
    }

    /**
     * Collects all unack alarms from all open sources
     * Segregate the alarm records (across all open sources) between urgent, high, low as
     * per alarm configuration created for a panel
     * Stores all collected (segregated) alarm records
     */
    @Override
    public void collectUnackedAlarms(BHonPlantControllerHMI hmiDevice) {

        if (null == hmiDevice) {
            return;
        }

        Optional<AlarmDbConnection> alarmDbOptional = getAlarmDbConnection();
        if (!alarmDbOptional.isPresent()) {
            return;
        }

        try (AlarmDbConnection alarmDbConnection = alarmDbOptional.get()) {
            List<BAlarmRecord> urgentUnAckAlarms = new ArrayList<>();
            List<BAlarmRecord> highUnAckAlarms = new ArrayList<>();
            List<BAlarmRecord> lowUnAckAlarms = new ArrayList<>();
            List<BAlarmRecord> allUnAckAlarms = new ArrayList<>();

            setTimeBeforeGettingAlarmSources(MessageFormat.format("The time before fetching Alarm Sources {0}", BAbsTime.now().getMillis()));
            List<BAlarmSource> openAlarms = getSortedAlarmSources();
            setTimeAfterGettingAlarmSources(MessageFormat.format("The time after fetching Alarm Sources {0}", BAbsTime.now().getMillis()));

            //updating collections
            updateUnackedAlarmRecordsAsPerAlarmPriority(hmiDevice, alarmDbConnection, urgentUnAckAlarms, highUnAckAlarms, lowUnAckAlarms,
                    allUnAckAlarms, openAlarms);
            // As with the active maps, these are swapped in only after a complete pass, so a
            // failed pass keeps the earlier results.
            sortedUnackedAlarms.put(URGENT_UNACK_ALARMS, urgentUnAckAlarms);
            sortedUnackedAlarms.put(HIGH_UNACK_ALARMS, highUnAckAlarms);
            sortedUnackedAlarms.put(LOW_UNACK_ALARMS, lowUnAckAlarms);
            sortedUnackedAlarms.put(ALL_UNACK_ALARMS, allUnAckAlarms);
        } catch (Exception e) {
            LOG.warning("could not retrieve alarms " + e.getMessage());
        }

    }

    /**
     * Collects unacknowledged alarm records and segregates them by priority,
     * up to the HMI alarm database limit
     */
    private void updateUnackedAlarmRecordsAsPerAlarmPriority(BHonPlantControllerHMI hmiDevice, AlarmDbConnection alarmDbConnection,
                                                             List<BAlarmRecord> urgentUnAckAlarms, List<BAlarmRecord> highUnAckAlarms,
                                                             List<BAlarmRecord> lowUnAckAlarms, List<BAlarmRecord> allUnAckAlarms,
                                                             List<BAlarmSource> openAlarms) throws IOException {

        setTimeBeforeStartingRecurssionOfAlarmRecords(MessageFormat.format("The time before starting recursion of records is {0}", BAbsTime.now().getMillis()));
        int recordCount = 0, totalRecordCount = 0;
        for (BAlarmSource source : openAlarms) {
            BOrdList sourceOrdList = source.getSourceOrdList();
            Cursor<BAlarmRecord> bAlarmRecordCursor = alarmDbConnection.getAlarmsForSource(sourceOrdList);

            while (bAlarmRecordCursor.next()) {
                if (recordCount >= hmiDevice.getHmiAlarmDbLimit()) {
                    break;
                }
                BAlarmRecord alarmRecord = bAlarmRecordCursor.get();
                // Same filters and limit as the active pass, except the keep test is "not
                // acknowledged" instead of "not normal". A record can therefore appear in both
                // maps.
                if (getEventObjectId(alarmRecord) != null) {
                    if (!alarmRecord.isAcknowledged()) {
                        allUnAckAlarms.add((BAlarmRecord) alarmRecord.newCopy());
                        sortAlarmRecordAsPerAlarmPriorityConfig(urgentUnAckAlarms, highUnAckAlarms, lowUnAckAlarms, alarmRecord);
                        recordCount++;
                    }
                }
                totalRecordCount++;
            }
        }
        setTimeAfterCompletingRecurssionOfAlarmRecords(MessageFormat.format("The time after completing recursion of {0} records to fetch {1} records is {2}", totalRecordCount, recordCount, BAbsTime.now().getMillis()));
    }

    /**
     * Invoked from collectActiveAlarms and collectUnackedAlarms methods to
     * segregate the collected alarm records eithere as urgent, high or low
     * based on alarm configuration
     *
     * @param urgentAlarms
     * @param highAlarms
     * @param lowAlarms
     * @param alarmRecord
     */
    private void sortAlarmRecordAsPerAlarmPriorityConfig(List<BAlarmRecord> urgentAlarms,
                                                         List<BAlarmRecord> highAlarms, List<BAlarmRecord> lowAlarms, BAlarmRecord alarmRecord) {
        // Without a priority configuration, a record goes only into the "all" list. In that case
        // urgent + high + low can be smaller than all.
        Optional<BAlarmPriorityConfig> alarmPriorityConfigOptional = getAlarmPriorityConfig();
        if (alarmPriorityConfigOptional.isPresent()) {
            BAlarmPriorityConfig alarmPriorityConfig = alarmPriorityConfigOptional.get();
            int alarmPriority = alarmRecord.getPriority();
            // Ranges are inclusive and tested in the order urgent, high, low, so the first match
            // wins if configured ranges overlap. A priority outside all three ranges lands only in
            // the "all" list. With the default constants, 80 is urgent, 81 is high, 160 is high
            // and 161 is low.
            if (alarmPriority >= alarmPriorityConfig.getUrgentAlarmPriority().getLowRange() && alarmPriority <= alarmPriorityConfig.getUrgentAlarmPriority().getHighRange()) {
                urgentAlarms.add((BAlarmRecord) alarmRecord.newCopy());
            } else if (alarmPriority >= alarmPriorityConfig.getHighAlarmPriority().getLowRange() && alarmPriority <= alarmPriorityConfig.getHighAlarmPriority().getHighRange()) {
                highAlarms.add((BAlarmRecord) alarmRecord.newCopy());
            } else if (alarmPriority >= alarmPriorityConfig.getLowAlarmPriority().getLowRange() && alarmPriority <= alarmPriorityConfig.getLowAlarmPriority().getHighRange()) {
                lowAlarms.add((BAlarmRecord) alarmRecord.newCopy());
            }
        }
    }

    /**
     * Gets all the open alarm sources in descending time order of their
     * TimeStamps
     *
     * @return List<BAlarmSource>
     */
    public List<BAlarmSource> getSortedAlarmSources() {
        ArrayList<BAlarmSource> alarmSources = new ArrayList<>();
        // A null argument is passed through to getOpenAlarmSources. The resulting list is filled
        // fully before sorting, so the sort works on a stable snapshot.
        Cursor<BAlarmSource> c = this.getOpenAlarmSources(null);
        while (c.next()) {
            alarmSources.add(c.get());
        }
        //internal sort implementation
        alarmSources.sort(new Comparator<BAlarmSource>() {

            @Override
            public int compare(BAlarmSource as1, BAlarmSource as2) {
                try {
                    BAlarmRecord ar1 = as1.getCurrentAlarm();
                    BAlarmRecord ar2 = as2.getCurrentAlarm();
                    // A source with no current alarm compares equal to any other source, so it
                    // keeps no defined place in the order.
                    if (ar1 == null || ar2 == null) {
                        return 0;
                    }
                    BAbsTime t1 = ar1.getTimestamp();
                    BAbsTime t2 = ar2.getTimestamp();
                    // Newer timestamps sort first. Equal timestamps return -1 rather than 0.
                    if (t1.isBefore(t2)) {
                        return 1;
                    } else {
                        return -1;
                    }
                } catch (Exception ex) {
                    return 0;
                }
            }
        });

        return alarmSources;
    }

    @Override
    public boolean acknowledgeAlarm(BIAlarmSource alarmSource, RequestAlarmAckMessage alarmAckMessage) {
        final String prefix = "BHMIAlarmConsoleRecipient.acknowledgeAlarm";
        if (null != alarmSource && null != alarmAckMessage) {
            Optional<BAlarmService> alarmServiceOptional = getAlarmService();
            if (!alarmServiceOptional.isPresent()) {
                LOG.warning(() -> MessageFormat.format("{0} Could not acknowledge alarm because alarm service is missing",
                        prefix
                ));
                return false;
            }
            Optional<AlarmDbConnection> alarmDbOptional = getAlarmDbConnection();
            if (!alarmDbOptional.isPresent()) {
                LOG.warning(() -> MessageFormat.format("{0} Could not acknowledge alarm because alarmDB is missing",
                        prefix
                ));
                return false;
            }

            BAlarmService alarmSrv = alarmServiceOptional.get();

            //find the open alarm source matching either the slot path or the nav ord
            BOrd alarmSourceOrdSlotPath = ((BComponent) alarmSource).getSlotPathOrd();
            BOrd alarmSourceOrdNav = ((BComponent) alarmSource).getNavOrd();
            try (AlarmDbConnection alarmDbConnection = alarmDbOptional.get()) {
                // The cast expects the open-source cursor to be an IterableCursor so it can be
                // streamed. findAny takes one matching source, and any other matches are ignored.
                IterableCursor<BAlarmSource> cursor = (IterableCursor<BAlarmSource>) this.getOpenAlarmSources(null);
                Optional<BAlarmSource> alarmSourceOptional = cursor.stream().
                        filter(dbAlarmSource -> Arrays.stream(dbAlarmSource.getSourceOrdList().toArray()).
                                anyMatch(ord -> ord.equals(alarmSourceOrdNav) || ord.equals(alarmSourceOrdSlotPath))).findAny();
                if (alarmSourceOptional.isPresent()) {
                    BOrdList ordListMatched = alarmSourceOptional.get().getSourceOrdList();
                    Cursor<BAlarmRecord> alarmRecordsCursor = alarmDbConnection.getAlarmsForSource(ordListMatched);
                    boolean success = false;
                    while (alarmRecordsCursor.next()) {
                        BAlarmRecord alarmRecord = alarmRecordsCursor.get();
                        // Records are matched to the request by comparing the string form of both
                        // timestamps after normalizing, so both sides must render to the same
                        // text.
                        if (alarmRecord.getTimestamp().toNormalizedTime().toString().equals(alarmAckMessage.getTimeStamp().toNormalizedTime().toString())) {
                            LOG.finest(() -> MessageFormat.format("acknowledge alarm: {0}; alarmRecord.isAcknowledged(): {1}",
                                    alarmRecord.toString(), alarmRecord.isAcknowledged()
                            ));
                            LOG.finest(() -> MessageFormat.format("alarmAckMessage: {0}; ",
                                    alarmAckMessage.toDebugString()
                            ));
                            // Only the first unacknowledged record with the matching timestamp is
                            // acknowledged. Already acknowledged matches are passed over, and if
                            // none is left the method returns false.
                            if (!alarmRecord.isAcknowledged()) {
                                // User, ack time and ackPending are written to the database before
                                // the alarm service is asked to acknowledge. The service therefore
                                // receives the record with these fields already set.
                                alarmRecord.setUser(alarmAckMessage.getAcknowledgementSource());
                                alarmRecord.setAckTime(alarmAckMessage.getTimeOfAcknowledgement());
                                alarmRecord.setAckState(BAckState.ackPending);
                                alarmDbConnection.update(alarmRecord);
                                alarmSrv.doAckAlarm(alarmRecord);
                                success = true;
                                break;
                            }
                        }
                    }
                    // This returns only when a matching source was found. If there is no match,
                    // control falls through to the final false.
                    return success;
                }
            } catch (Exception e) {
                LOG.warning(() -> MessageFormat.format("could not acknowledge alarm {0}", e));
                return false;
            }
        } else {
            // Reached only when the source or the message is null. No service or database lookup
            // is made.
            LOG.warning(() -> MessageFormat.format("{0} Could not acknowledge alarm because give alarm source is: {1} alarmAckMessage is {2}",
                    prefix,
                    alarmSource,
                    alarmAckMessage
            ));
        }
        return false;
    }

    /**
     * Gets the instance of {@link AlarmDbConnection} from alarm service
     *
     * @return - instance of {@link Optional<AlarmDbConnection>}
     */
    protected Optional<AlarmDbConnection> getAlarmDbConnection() {
        // The connection is returned open and the caller closes it. Any failure while obtaining it
        // is logged and reported as an empty Optional.
        BAlarmService alarmSer = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        try {
            AlarmDbConnection alarmDbConnection = alarmSer.getAlarmDb().getDbConnection(Context.NULL);
            return Optional.of(alarmDbConnection);
        } catch (Exception e) {
            LOG.warning(" could not retrieve alarmDbConnection " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Gets the event object for the given alarm record
     *
     * @param alarmRecord - Instance of {@link BAlarmRecord}
     * @return - instance of {@link BComponent}
     */
    protected static BComponent getEventObject(BAlarmRecord alarmRecord) {
        BComponent eventObject = null;

        BAlarmService base = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        try {
            // Only the first ord in the record's source list is resolved, using the alarm service
            // as the base.
            BObject alarmSource = alarmRecord.getSource().get(0).get(base);
            if (alarmSource instanceof BControlPoint) {
                return (BControlPoint) alarmSource;
            } else if (alarmSource instanceof BComponent) {
                // For a component that is not a point, such as an alarm extension, the parent is
                // checked. It is returned only if it is a control point, and null is returned
                // otherwise.
                BComponent parent = alarmSource.asComplex().getParent().asComponent();
                if (parent instanceof BControlPoint) {
                    return parent;
                }
            }
        } catch (Exception e) {
            // Resolution failures are logged and yield null, which callers treat as "no event
            // object".
            LOG.warning("[getEventObject] can not get event object, because of = " + e);
        }

        return eventObject;
    }

    /**
     * Gets event object Id from the event object of given alarm record
     *
     * @param alarmRecord  - instance of {@link BAlarmRecord}
     * @return - Instance of {@link BBacnetObjectIdentifier}, or null if there is none
     */
    protected static BBacnetObjectIdentifier getEventObjectId(BAlarmRecord alarmRecord) {
        BBacnetObjectIdentifier eventObjectId = null;
        BComponent eventObject = getEventObject(alarmRecord);

        // An id is looked up only for control points, in the local BACnet device. A null result
        // means the record is filtered out by the collectors.
        if (eventObject instanceof BControlPoint) {
            BOrd ord = eventObject.getOrdInSession();
            eventObjectId = BBacnetNetwork.localDevice().lookupBacnetObjectId(ord);
        }

        LOG.finest("[getEventObjectId] eventObjectId = " + eventObjectId);
        return eventObjectId;
    }

    /**
     * Gets alarm priority configuration for a panel
     *
     * @return - an instance of {@link Optional <BAlarmPriorityConfig>}
     */
    protected Optional<BAlarmPriorityConfig> getAlarmPriorityConfig() {
        Optional<BAlarmPriorityConfig> result = Optional.empty();
        BIHonPlantControllerHMIInterface hmiInterface = BIHonPlantControllerHMIInterface.getHonPlantControllerHMIInterface();

        // With no HMI interface, no configuration is returned. The collectors then put records
        // only into the "all" lists.
        if (hmiInterface != null){
            // The configuration comes from the HMI device behind the shared interface, not from
            // the device passed to the collectors.
            return Optional.of(hmiInterface.getHMIDevice().getAlarmPriorityConfiguration());
        }

        return result;
    }

    /**
     * Gets the alarm service instance, looking it up once
     *
     * @return - Instance of {@link Optional<BAlarmService>}
     */
    protected Optional<BAlarmService> getAlarmService() {
        // The service is looked up once and cached in the field. Later calls reuse that instance.
        if (null == alarmService) {
            alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        }
        return Optional.of(alarmService);
    }

    /**
     * A sorted OOB collection of active alarm records {@link Map<String, List<BAlarmRecord>>}
     * added as per the priority range specied in alarm configuration
     */
    private Map<String, List<BAlarmRecord>> sortedActiveAlarms = new HashMap<>();

    /**
     * A sorted OOB collection of unacknowledged alarm records {@link Map<String, List<BAlarmRecord>>}
     * added as per the priority range specied in alarm configuration
     */
    private Map<String, List<BAlarmRecord>> sortedUnackedAlarms = new HashMap<>();

    /**
     * String constant for unAck alarm map key
     */
    private static final String URGENT_UNACK_ALARMS = "URGENT_UNACK_ALARMS";
    /**
     * String constant for unAck alarm map key
     */
    private static final String HIGH_UNACK_ALARMS = "HIGH_UNACK_ALARMS";
    /**
     * String constant for unAck alarm map key
     */
    private static final String LOW_UNACK_ALARMS = "LOW_UNACK_ALARMS";
    /**
     * String constant for unAck alarm map key
     */
    private static final String ALL_UNACK_ALARMS = "ALL_UNACK_ALARMS";

    /**
     * String constant for active alarm map key
     */
    private static final String URGENT_ACTIVE_ALARMS = "URGENT_ACTIVE_ALARMS";
    /**
     * String constant for active alarm map key
     */
    private static final String HIGH_ACTIVE_ALARMS = "HIGH_ACTIVE_ALARMS";
    /**
     * String constant for active alarm map key
     */
    private static final String LOW_ACTIVE_ALARMS = "LOW_ACTIVE_ALARMS";

    /**
     * String constant for active alarm map key
     */
    private static final String ALL_ACTIVE_ALARMS = "ALL_ACTIVE_ALARMS";

    @Override
    public String getTimeBeforeGettingAlarmSources() {
        return timeBeforeGettingAlarmSources;
    }

    public void setTimeBeforeGettingAlarmSources(String timeBeforeGettingAlarmSources) {
        this.timeBeforeGettingAlarmSources = timeBeforeGettingAlarmSources;
    }

    @Override
    public String getTimeAfterGettingAlarmSources() {
        return timeAfterGettingAlarmSources;
    }

    public void setTimeAfterGettingAlarmSources(String timeAfterGettingAlarmSources) {
        this.timeAfterGettingAlarmSources = timeAfterGettingAlarmSources;
    }

    @Override
    public String getTimeBeforeStartingRecurssionOfAlarmRecords() {
        return timeBeforeStartingRecurssionOfAlarmRecords;
    }

    public void setTimeBeforeStartingRecurssionOfAlarmRecords(String timeBeforeStartingRecurssionOfAlarmRecords) {
        this.timeBeforeStartingRecurssionOfAlarmRecords = timeBeforeStartingRecurssionOfAlarmRecords;
    }

    @Override
    public String getTimeAfterCompletingRecurssionOfAlarmRecords() {
        return timeAfterCompletingRecurssionOfAlarmRecords;
    }

    public void setTimeAfterCompletingRecurssionOfAlarmRecords(String timeAfterCompletingRecurssionOfAlarmRecords) {
        this.timeAfterCompletingRecurssionOfAlarmRecords = timeAfterCompletingRecurssionOfAlarmRecords;
    }

    /**
     * These start as empty strings, so the getters return "" until a collection has run.
     */
    private String timeBeforeGettingAlarmSources = "";
    private String timeAfterGettingAlarmSources = "";
    private String timeBeforeStartingRecurssionOfAlarmRecords = "";
    private String timeAfterCompletingRecurssionOfAlarmRecords = "";
    private final static Logger LOG = Logger.getLogger(BHMIAlarmConsoleRecipient.class.getSimpleName());
}
