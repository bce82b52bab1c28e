package com.honeywell.honplantcontroller.hmi.alarm;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;

/**
 * One alarm as the HMI shows it: the exported object of its point (object identifier), the state
 * of the source (enumerated: normal, offnormal, fault, alert), whether it is acknowledged
 * (boolean), its time stamp (unsigned, milliseconds since 1970, given back in an acknowledgement),
 * its priority (unsigned) and its message text (character string).
 */
public class BacnetAlarmSummary
{
    /**
     * The summary of the alarm record, or null when its source is no control point exported in the
     * table.
     */
    public static BacnetAlarmSummary make(BAlarmRecord alarmRecord, BBacnetExportTable exportTable)
    {
        // Null when the record names no point component; such an alarm gets no summary.
        BComponent eventObject = BHMIAlarmConsoleRecipient.getEventObject(alarmRecord);
        if (null == eventObject)
        {
            return null;
        }
        // Null when the point is not exported, since the HMI can only name an exported object.
        BBacnetObjectIdentifier objectId = exportTable.byObjectOrd(eventObject.getHandleOrd());
        if (null == objectId)
        {
            return null;
        }
        // A record without message text gets an empty string, so writeAsn never writes a null
        // text.
        return new BacnetAlarmSummary(objectId, alarmRecord.getSourceState(), alarmRecord.isAcknowledged(), alarmRecord.getTimestamp(),
            alarmRecord.getPriority(), alarmRecord.getAlarmData().gets("msgText", ""));
    }

    public BacnetAlarmSummary(BBacnetObjectIdentifier eventObjectId, BSourceState sourceState, boolean acknowledged, BAbsTime timeStamp,
                              int priority, String messageText)
    {
        this.eventObjectId = eventObjectId;
        this.sourceState = sourceState;
        this.acknowledged = acknowledged;
        this.timeStamp = timeStamp;
        this.priority = priority;
        this.messageText = messageText;
    }

    public void writeAsn(AsnOutputStream out)
    {
        // The fields go out untagged, in a fixed order; readAsn reads them back in exactly this
        // order, so both must change together.
        out.writeObjectIdentifier(eventObjectId);
        // The ordinal of the source state; readAsn turns it back with BSourceState.make.
        out.writeEnumerated(sourceState.getOrdinal());
        out.writeBoolean(acknowledged);
        // Milliseconds as an unsigned long; the HMI hands this value back unchanged in an
        // acknowledgement to name the alarm.
        out.writeUnsigned(timeStamp.getMillis());
        out.writeUnsigned(priority);
        out.writeCharacterString(messageText);
    }

    public static BacnetAlarmSummary readAsn(AsnInputStream in) throws AsnException
    {
        BBacnetObjectIdentifier eventObjectId = in.readObjectIdentifier();
        BSourceState sourceState = BSourceState.make(in.readEnumerated());
        boolean acknowledged = in.readBoolean();
        BAbsTime timeStamp = BAbsTime.make(in.readUnsigned());
        // The priority is read as an int, while the time stamp above is read as a long.
        int priority = in.readUnsignedInt();
        return new BacnetAlarmSummary(eventObjectId, sourceState, acknowledged, timeStamp, priority, in.readCharacterString());
    }

    public BBacnetObjectIdentifier getEventObjectId() { return eventObjectId; }
    public BSourceState getSourceState() { return sourceState; }
    public boolean isAcknowledged() { return acknowledged; }
    public BAbsTime getTimeStamp() { return timeStamp; }
    public int getPriority() { return priority; }
    public String getMessageText() { return messageText; }

    @Override
    public String toString()
    {
        return eventObjectId + " " + sourceState.getTag() + (acknowledged ? " acked " : " unacked ") + timeStamp + " priority " + priority
            + " " + messageText;
    }

    private final BBacnetObjectIdentifier eventObjectId;
    private final BSourceState sourceState;
    private final boolean acknowledged;
    private final BAbsTime timeStamp;
    private final int priority;
    private final String messageText;
}
