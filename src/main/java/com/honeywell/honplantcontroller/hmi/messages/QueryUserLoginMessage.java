package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.io.AsnException;

/**
 * Login (service 60) and salt request (service 66) of the HMI: the user name (character string),
 * then for a login the encrypted derived key and random (octet string), which a salt request
 * leaves out.
 */
public class QueryUserLoginMessage
{
    public static QueryUserLoginMessage make(byte[] bytes) throws AsnException
    {
        AsnInputStream in = AsnInputStream.make(bytes);
        String userName = in.readCharacterString();
        // Without an octet string this is a salt request, and the key is an empty array.
        byte[] userDk = in.available() > 0 ? in.readOctetString() : new byte[0];
        return new QueryUserLoginMessage(userName, userDk);
    }

    public QueryUserLoginMessage(String userName, byte[] userDk)
    {
        this.userName = userName;
        this.userDk = userDk;
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        out.writeCharacterString(userName);
        // An empty key is left out, so a login with an empty key encodes like a salt request and
        // reads back as one.
        if (userDk.length > 0)
        {
            out.writeOctetString(userDk);
        }
        return out.toByteArray();
    }

    public String getUserName() { return userName; }
    public byte[] getUserDk() { return userDk; }

    private final String userName;
    private final byte[] userDk;
}
