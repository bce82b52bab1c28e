package com.honeywell.honplantcontroller.hmi.messages;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.io.AsnException;

/**
 * Logout of the HMI (service 61): the user name (character string).
 */
public class QueryUserLogoutMessage
{
    /** The logout the bytes hold, or null when they hold none. */
    public static QueryUserLogoutMessage make(byte[] bytes)
    {
        // Bytes that hold no user name give null instead of an exception; callers check for null.
        try
        {
            return new QueryUserLogoutMessage(AsnInputStream.make(bytes).readCharacterString());
        }
        catch (AsnException e)
        {
            return null;
        }
    }

    public QueryUserLogoutMessage(String userName)
    {
        this.userName = userName;
    }

    public byte[] getBytes()
    {
        AsnOutputStream out = new AsnOutputStream();
        out.writeCharacterString(userName);
        return out.toByteArray();
    }

    public String getUserName() { return userName; }

    private final String userName;
}
