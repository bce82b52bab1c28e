package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.io.AsnException;

/**
 * PIN change of the HMI (service 62): the user name (character string), then the encrypted salt,
 * derived key and random (octet string).
 */
public class QueryUserMessage
{
    public static QueryUserMessage make(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        String userName = in.readCharacterString();
        // The octet string is read without an available() check, unlike a login.
        return new QueryUserMessage(userName, in.readOctetString());
    }

    public QueryUserMessage(String userName, byte[] data)
    {
        this.userName = userName;
        // The array is held as given, not copied.
        this.data = data;
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        out.writeCharacterString(userName);
        out.writeOctetString(data);
        return out.toByteArray();
    }

    public String getUserName() { return userName; }
    public byte[] getData() { return data; }

    private final String userName;
    private final byte[] data;
}
