package com.honeywell.honplantcontroller.hmi.messages;

import com.honeywell.honplantcontroller.hmi.enums.BHMIAlarmLevelEnum;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.io.AsnException;

/**
 * Alarm query of the HMI (services 70 and 71): the alarm level (enumerated), then the start and
 * stop index (unsigned) of the page asked for; 0..0 asks for the counts only.
 */
public class QueryAlarmPointsMessage
{
    public QueryAlarmPointsMessage(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        // Level, start, stop: getBytes writes the same order, and both must change together.
        hmiAlarmLevel = BHMIAlarmLevelEnum.make(in.readEnumerated());
        startIndex = in.readUnsignedInt();
        stopIndex = in.readUnsignedInt();
    }

    /**
     * A start and stop of 0 and 0 asks for the counts only.
     */
    public QueryAlarmPointsMessage(BHMIAlarmLevelEnum hmiAlarmLevel, int startIndex, int stopIndex)
    {
        this.hmiAlarmLevel = hmiAlarmLevel;
        this.startIndex = startIndex;
        this.stopIndex = stopIndex;
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        // The level goes out as its ordinal and comes back through BHMIAlarmLevelEnum.make.
        out.writeEnumerated(hmiAlarmLevel.getOrdinal());
        out.writeUnsigned(startIndex);
        out.writeUnsigned(stopIndex);
        return out.toByteArray();
    }

    public BHMIAlarmLevelEnum getHmiAlarmLevel() { return hmiAlarmLevel; }
    public int getStartIndex() { return startIndex; }
    public int getStopIndex() { return stopIndex; }

    private final BHMIAlarmLevelEnum hmiAlarmLevel;
    private final int startIndex;
    private final int stopIndex;
}
