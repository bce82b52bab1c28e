/*
 * Contract for an LED/LCD display config that adds a BParameterSwitchEnum3D selection and a
 * four-flag BParametersDisplayConfig3D to the shared LED/LCD settings.
 */
package com.honeywell.smartedgedevices.displayconfig;

import com.honeywell.smartedgedevices.enums.BParameterSwitchEnum3D;

/**
 * ISmartSensorD3LedLcdDeviceDisplayConfig interface
 */

public interface ISmartSensorD3LedLcdDeviceDisplayConfig extends ISmartSensorLedLcdDeviceDisplayConfig {

    public BParameterSwitchEnum3D getParameterSwitch();
    public void setParameterSwitch(BParameterSwitchEnum3D parameterSwitch);

    public BParametersDisplayConfig3D getParametersDisplayConfig();
    public void setParametersDisplayConfig(BParametersDisplayConfig3D parametersDisplayConfig);

}
