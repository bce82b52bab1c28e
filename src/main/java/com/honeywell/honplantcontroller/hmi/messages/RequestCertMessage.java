package com.honeywell.honplantcontroller.hmi.messages;

/**
 * Certificate request of the HMI (service 88), in the layout the controller itself uses to ask the
 * HMI for its certificate (service 80): one octet, the index of the part asked for in its low seven
 * bits; the high bit is the flag of a new initialization.
 */
public class RequestCertMessage
{
    /**
     * An empty array gives index -1. Otherwise the high bit is masked off, so 0x85 and 0x05 both
     * give index 5, and the new-initialization flag is dropped.
     */
    public RequestCertMessage(byte[] bytes)
    {
        this.index = bytes.length > 0 ? (bytes[0] & 0xFF) & ~FLAG_NEW_INITIALIZATION : -1;
    }

    public RequestCertMessage(int index)
    {
        this.index = index;
    }

    /**
     * Only the low eight bits of index are written. The flag bit is never set here unless the
     * index itself carries it.
     */
    public byte[] getBytes()
    {
        return new byte[] { (byte) index };
    }

    /** The index of the part asked for, or -1 when the request is empty. */
    public int getIndex() { return index; }

    private static final int FLAG_NEW_INITIALIZATION = 0x80;
    private final int index;
}
