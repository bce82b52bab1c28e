package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnInputStream;

import javax.baja.bacnet.io.AsnException;

/**
 * The answer of the HMI to a key exchange payload, in the layout of {@link VerifyMstSecretMessage}:
 * one octet string.
 */
public final class VerifyCertAckMessage
{
    /**
     * Only the static reader is used; no instance is made.
     */
    private VerifyCertAckMessage()
    {
    }

    /**
     * Reads the first octet string of the bytes. Malformed input throws AsnException.
     */
    public static byte[] getPayload(byte[] bytes) throws AsnException
    {
        return AsnInputStream.make(bytes).readOctetString();
    }
}
