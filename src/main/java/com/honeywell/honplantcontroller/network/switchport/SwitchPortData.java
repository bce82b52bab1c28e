/*
 * Plain mutable holder for a switch port's settings: an integer switch id, an enabled flag, an
 * allowed MAC address kept as text, and a flag for MAC address filtering. No setter checks or
 * converts its input.
 */
package com.honeywell.honplantcontroller.network.switchport;

public class SwitchPortData {

    private int switchID;

    private boolean enabled;

    /**
     * Starts as null; the text is stored exactly as given, with no format check.
     */
    private String allowedMACAddress;

    private boolean macAddressFilteringEnabled;

    public int getSwitchID() {
        return switchID;
    }

    public void setSwitchID(final int switchID) {
        this.switchID = switchID;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getAllowedMACAddress() {
        return allowedMACAddress;
    }

    public void setAllowedMACAddress(final String allowedMACAddress) {
        this.allowedMACAddress = allowedMACAddress;
    }

    public boolean isMacAddressFilteringEnabled() {
        return macAddressFilteringEnabled;
    }

    public void setMacAddressFilteringEnabled(final boolean macAddressFilteringEnabled) {
        this.macAddressFilteringEnabled = macAddressFilteringEnabled;
    }

}
