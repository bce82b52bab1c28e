package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.io.AsnException;

/**
 * One part of a certificate, the answer to a certificate request: the index of the part
 * (unsigned), whether it is the last one (boolean), then its bytes (octet string).
 */
public class RequestCertAckMessage
{
    public RequestCertAckMessage(int index, boolean isLastFrame, byte[] certBytes)
    {
        this.index = index;
        this.isLastFrame = isLastFrame;
        // The array is held as given, not copied.
        this.certBytes = certBytes;
    }

    public RequestCertAckMessage(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        // Index, last-frame flag, bytes: getBytes writes the same order. A receiver gathers parts
        // until one comes with the last-frame flag set.
        index = in.readUnsignedInt();
        isLastFrame = in.readBoolean();
        certBytes = in.readOctetString();
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        out.writeUnsigned(index);
        out.writeBoolean(isLastFrame);
        out.writeOctetString(certBytes);
        return out.toByteArray();
    }

    public int getIndex() { return index; }
    public boolean getIsLastFrame() { return isLastFrame; }
    public byte[] getCertBytes() { return certBytes; }

    private final int index;
    private final boolean isLastFrame;
    private final byte[] certBytes;
}
