package com.honeywell.honplantcontroller.hmi.messages;

import com.honeywell.honplantcontroller.hmi.alarm.BacnetAlarmSummary;
import com.tridium.bacnet.asn.AsnInputStream;

import java.util.Collections;
import java.util.List;

import javax.baja.bacnet.io.AsnException;

/**
 * Answer to an unacknowledged alarm query (service 71), in the layout of
 * {@link QueryAlarmPointsResultMessage}: the counts of the unacknowledged alarms, then their
 * summaries.
 */
public class QueryUnackAlarmPointsResultMessage extends QueryAlarmPointsResultMessage
{
    public static QueryUnackAlarmPointsResultMessage make(long alarmCount, long urgentAlarmCount, long highAlarmCount, long lowAlarmCount)
    {
        return new QueryUnackAlarmPointsResultMessage(new long[] { alarmCount, urgentAlarmCount, highAlarmCount, lowAlarmCount }, Collections.emptyList());
    }

    public static QueryUnackAlarmPointsResultMessage make(QueryUnackAlarmPointsResultMessage counts, List<BacnetAlarmSummary> alarms)
    {
        // Copies the four counts into a new array rather than sharing the given one.
        return new QueryUnackAlarmPointsResultMessage(new long[] { counts.getAlarmCount(), counts.getUrgentAlarmCount(),
            counts.getHighAlarmCount(), counts.getLowAlarmCount() }, alarms);
    }

    public static QueryUnackAlarmPointsResultMessage make(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        long[] counts = readCounts(in);
        // Same layout as the parent result, read by the inherited readCounts and readAlarms.
        return new QueryUnackAlarmPointsResultMessage(counts, readAlarms(in));
    }

    /**
     * Private, so only the make methods build one.
     */
    private QueryUnackAlarmPointsResultMessage(long[] counts, List<BacnetAlarmSummary> alarms)
    {
        super(counts, alarms);
    }
}
