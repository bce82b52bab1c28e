package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnOutputStream;

/**
 * A payload of the key exchange (services 83, 85 and 86): the random or the encrypted random
 * (octet string); {@link VerifyCertAckMessage#getPayload} reads it back.
 */
public class VerifyMstSecretMessage
{
    /**
     * The array is kept, not copied, so changes made to it before getBytes show in the encoding.
     */
    public VerifyMstSecretMessage(byte[] payload)
    {
        this.payload = payload;
    }

    /**
     * One octet string holding the whole payload, the layout that VerifyCertAckMessage.getPayload
     * reads back.
     */
    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        out.writeOctetString(payload);
        return out.toByteArray();
    }

    private final byte[] payload;
}
