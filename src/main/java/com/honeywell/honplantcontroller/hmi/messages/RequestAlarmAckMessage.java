package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BAbsTime;

/**
 * Alarm acknowledgement of the HMI (service 91): the event object (object identifier), the time
 * stamp of the alarm as the alarm summary gave it and the time of the acknowledgement (unsigned,
 * milliseconds since 1970), then the acknowledgement source (character string).
 */
public class RequestAlarmAckMessage
{
    /**
     * Fields are read in the order getBytes writes them: object, time stamp, acknowledgement time,
     * source.
     */
    public static RequestAlarmAckMessage make(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        BBacnetObjectIdentifier eventObjectId = in.readObjectIdentifier();
        // The time stamp of the alarm as the summary sent it, which together with the event object
        // names the alarm to acknowledge.
        BAbsTime timeStamp = BAbsTime.make(in.readUnsigned());
        // When the HMI acknowledged, separate from the time the alarm occurred.
        BAbsTime timeOfAcknowledgement = BAbsTime.make(in.readUnsigned());
        return new RequestAlarmAckMessage(eventObjectId, timeStamp, timeOfAcknowledgement, in.readCharacterString());
    }

    public RequestAlarmAckMessage(BBacnetObjectIdentifier eventObjectId, BAbsTime timeStamp, BAbsTime timeOfAcknowledgement, String acknowledgementSource)
    {
        this.eventObjectId = eventObjectId;
        this.timeStamp = timeStamp;
        this.timeOfAcknowledgement = timeOfAcknowledgement;
        this.acknowledgementSource = acknowledgementSource;
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        out.writeObjectIdentifier(eventObjectId);
        // Both times go out as unsigned milliseconds, as make reads them.
        out.writeUnsigned(timeStamp.getMillis());
        out.writeUnsigned(timeOfAcknowledgement.getMillis());
        out.writeCharacterString(acknowledgementSource);
        return out.toByteArray();
    }

    public BBacnetObjectIdentifier getEventObjectId() { return eventObjectId; }
    public BAbsTime getTimeStamp() { return timeStamp; }
    public BAbsTime getTimeOfAcknowledgement() { return timeOfAcknowledgement; }
    public String getAcknowledgementSource() { return acknowledgementSource; }

    /**
     * For logging only; it is not the wire form.
     */
    public String toDebugString()
    {
        return "eventObjectId=" + eventObjectId + " timeStamp=" + timeStamp + " timeOfAcknowledgement=" + timeOfAcknowledgement
            + " acknowledgementSource=" + acknowledgementSource;
    }

    private final BBacnetObjectIdentifier eventObjectId;
    private final BAbsTime timeStamp;
    private final BAbsTime timeOfAcknowledgement;
    private final String acknowledgementSource;
}
