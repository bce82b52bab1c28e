/*
 * Contract for an LED/LCD display config that adds a BParameterSwitchEnum5D selection and a
 * six-flag BParametersDisplayConfig5D to the shared LED/LCD settings.
 */
package com.honeywell.smartedgedevices.displayconfig;

import com.honeywell.smartedgedevices.enums.BParameterSwitchEnum5D;

/**
 * ISmartSensorD5LedLcdDeviceDisplayConfig interface
 */

public interface ISmartSensorD5LedLcdDeviceDisplayConfig extends ISmartSensorLedLcdDeviceDisplayConfig {

    public BParameterSwitchEnum5D getParameterSwitch();
    public void setParameterSwitch(BParameterSwitchEnum5D parameterSwitch);

    public BParametersDisplayConfig5D getParametersDisplayConfig();
    public void setParametersDisplayConfig(BParametersDisplayConfig5D parametersDisplayConfig);

}
