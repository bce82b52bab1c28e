/*
 * Extends PortConfigDetailsData with four integer fields and a byte array of MAC addresses. The
 * array is copied on the way in and on the way out, so callers never share the stored bytes.
 */
package com.honeywell.honplantcontroller.network.switchport;

public class SwitchPortConnectedMACData extends PortConfigDetailsData {

    private int segCount;

    private int segIndex;

    private int number;

    private int type;

    private byte[] macAddresses;

    public int getSegCount() {
        return segCount;
    }

    public void setSegCount(final int segCount) {
        this.segCount = segCount;
    }

    public int getSegIndex() {
        return segIndex;
    }

    public void setSegIndex(final int segIndex) {
        this.segIndex = segIndex;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    /**
     * Returns a fresh copy; it throws NullPointerException if called before setMACAddresses,
     * because the field starts as null.
     */
    public byte[] getMACAddresses() {
        return this.macAddresses.clone();
    }

    /**
     * Stores a copy of the caller's array; a null argument throws NullPointerException.
     */
    public void setMACAddresses(final byte[] macAddresses) {
        this.macAddresses = macAddresses.clone();
    }
}
