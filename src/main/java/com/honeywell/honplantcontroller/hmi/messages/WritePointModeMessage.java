package com.honeywell.honplantcontroller.hmi.messages;

import com.honeywell.honbacnethelper.export.enums.BHonPointMode;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;

/**
 * Point mode changes sent to the HMI (service 76): for each point its object identifier, then its
 * mode (enumerated).
 */
public class WritePointModeMessage
{
    public WritePointModeMessage()
    {
    }

    /**
     * Reads object identifier and mode pairs until the input is used up. A trailing identifier
     * with no mode after it throws AsnException.
     */
    public WritePointModeMessage(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        while (in.available() > 0)
        {
            BBacnetObjectIdentifier objectId = in.readObjectIdentifier();
            addPointMode(objectId, BHonPointMode.make(in.readEnumerated()));
        }
    }

    /**
     * A point that is already present gets the new mode but keeps its first place in the order.
     */
    public void addPointMode(BBacnetObjectIdentifier objectId, BHonPointMode pointMode)
    {
        pointModes.put(objectId, pointMode);
    }

    /**
     * This is the live map, not a copy, so changes to it show in getBytes.
     */
    public Map<BBacnetObjectIdentifier, BHonPointMode> getPointModes() { return pointModes; }

    /**
     * Points are written in the order they were added. With no points the encoding holds no
     * octets.
     */
    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        pointModes.forEach((objectId, pointMode) ->
        {
            out.writeObjectIdentifier(objectId);
            out.writeEnumerated(pointMode.getOrdinal());
        });
        return out.toByteArray();
    }

    /**
     * Insertion order is kept so that the encoded order follows the order of addPointMode calls.
     */
    private final Map<BBacnetObjectIdentifier, BHonPointMode> pointModes = new LinkedHashMap<>();
}
