/*
 * Contract for the LED settings a display config exposes: a color mode enum and an integer
 * brightness, each with a getter and setter.
 */
package com.honeywell.smartedgedevices.displayconfig;

import com.honeywell.smartedgedevices.enums.BLedColorEnum;

/**
 * ISmartSensorLedDeviceDisplayConfig interface
 */

public interface ISmartSensorLedDeviceDisplayConfig {

    public BLedColorEnum getLedColorMode();
    public void setLedColorMode(BLedColorEnum ledColorMode);

    public int getLedBrightness();
    public void setLedBrightness(int ledBrightness);

}
