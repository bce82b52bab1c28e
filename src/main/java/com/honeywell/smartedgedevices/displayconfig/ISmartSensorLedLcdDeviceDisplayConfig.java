/*
 * Adds LCD settings to the LED contract: an out-of-range warning flag, a display cycle, a schedule
 * on/off flag, and turn-off and dim times as integers, each read and written through paired
 * accessors.
 */
package com.honeywell.smartedgedevices.displayconfig;

/**
 * ISmartSensorLedLcdDeviceDisplayConfig interface
 */

public interface ISmartSensorLedLcdDeviceDisplayConfig extends ISmartSensorLedDeviceDisplayConfig {

    public boolean getOutOfRangeWarning();
    public void setOutOfRangeWarning(boolean outOfRangeWarning);



    public int getDisplayCycle();
    public void setDisplayCycle(int displayCycle);

    public boolean getScheduleOn();
    public void setScheduleOn(boolean scheduleOn);

    public int getTurnOffTime();
    public void setTurnOffTime(int turnOffTime);

    public int getDimTime();
    public void setDimTime(int dimTime);

}
