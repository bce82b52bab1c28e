package com.honeywell.honplantcontroller.hmi.messages;

import com.honeywell.honplantcontroller.hmi.alarm.BacnetAlarmSummary;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.bacnet.io.AsnException;

/**
 * Answer to an alarm query (service 70): the count of all, urgent, high and low alarms (unsigned,
 * in that order), then the summary of each alarm of the page asked for.
 */
public class QueryAlarmPointsResultMessage
{
    public static QueryAlarmPointsResultMessage make(long alarmCount, long urgentAlarmCount, long highAlarmCount, long lowAlarmCount)
    {
        // A counts-only answer: the four counts and no summaries.
        return new QueryAlarmPointsResultMessage(new long[] { alarmCount, urgentAlarmCount, highAlarmCount, lowAlarmCount }, Collections.emptyList());
    }

    /** The counts of the given result with these alarm summaries. */
    public static QueryAlarmPointsResultMessage make(QueryAlarmPointsResultMessage counts, List<BacnetAlarmSummary> alarms)
    {
        // Uses the counts array of the given result as it is; nothing here writes to that array
        // after construction.
        return new QueryAlarmPointsResultMessage(counts.counts, alarms);
    }

    /** The result the bytes hold, as getBytes wrote it. */
    public static QueryAlarmPointsResultMessage make(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        long[] counts = readCounts(in);
        return new QueryAlarmPointsResultMessage(counts, readAlarms(in));
    }

    protected QueryAlarmPointsResultMessage(long[] counts, List<BacnetAlarmSummary> alarms)
    {
        this.counts = counts;
        // The list is copied before it is wrapped, so a later change to the caller's list does not
        // show here.
        this.alarms = Collections.unmodifiableList(new ArrayList<>(alarms));
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        // Always four counts first, in the order all, urgent, high, low; the getters read them by
        // index 0 to 3.
        for (long count : counts)
        {
            out.writeUnsigned(count);
        }
        for (BacnetAlarmSummary alarm : alarms)
        {
            alarm.writeAsn(out);
        }
        return out.toByteArray();
    }

    public long getAlarmCount() { return counts[0]; }
    public long getUrgentAlarmCount() { return counts[1]; }
    public long getHighAlarmCount() { return counts[2]; }
    public long getLowAlarmCount() { return counts[3]; }
    public List<BacnetAlarmSummary> getAlarms() { return alarms; }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " all=" + counts[0] + " urgent=" + counts[1] + " high=" + counts[2]
            + " low=" + counts[3] + " alarms=" + alarms;
    }

    protected static long[] readCounts(AsnInputStream in) throws AsnException
    {
        // Always exactly four counts, whatever the sender meant to send.
        long[] counts = new long[4];
        for (int i = 0; i < counts.length; i++)
        {
            counts[i] = in.readUnsigned();
        }
        return counts;
    }

    protected static List<BacnetAlarmSummary> readAlarms(AsnInputStream in) throws AsnException
    {
        List<BacnetAlarmSummary> alarms = new ArrayList<>();
        // No count of summaries goes on the wire; summaries are read until the bytes run out. Four
        // counts with nothing after them give an empty list.
        while (in.available() > 0)
        {
            alarms.add(BacnetAlarmSummary.readAsn(in));
        }
        return alarms;
    }

    private final long[] counts;
    private final List<BacnetAlarmSummary> alarms;
}
