/*
 * Configuration for the 5D display variant of the smart sensor. It adds a BParameterSwitchEnum5D
 * switch and a nested BParametersDisplayConfig5D component on top of the shared display and LED
 * settings. Lookups check these two slots first, then the display settings in
 * BSmartSensorDeviceConfigDisplay, then the LED settings in BSmartSensorDeviceConfig.
 */
package com.honeywell.smartedgedevices.smartsensorconfig.device;

import com.honeywell.smartedgedevices.displayconfig.BParametersDisplayConfig5D;
import com.honeywell.smartedgedevices.displayconfig.ISmartSensorD5LedLcdDeviceDisplayConfig;
import com.honeywell.smartedgedevices.enums.BParameterSwitchEnum5D;

import java.util.Optional;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The config settings for the Smart Sensor with Display (5D).
 */
@NiagaraType

@NiagaraProperties({

    @NiagaraProperty(
        name = "parameterSwitch",
        type = "BParameterSwitchEnum5D",
        defaultValue = "BParameterSwitchEnum5D.DEFAULT",
        facets = @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.PARAMETER_SWITCH_ID)")
    ),
    @NiagaraProperty(
        name = "parametersDisplayConfig",
        type = "BParametersDisplayConfig5D",
        defaultValue = "new BParametersDisplayConfig5D()",
        facets = @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)")
    )

})
public class BSmartSensorDeviceConfig5D
    extends BSmartSensorDeviceConfigDisplay
    implements ISmartSensorD5LedLcdDeviceDisplayConfig {

  /**
   * Slot for the <code>parameterSwitch</code> property.
   */
  public static final Property parameterSwitch = newProperty(0, BParameterSwitchEnum5D.DEFAULT,
      BFacets.make("propertyId", BInteger.make(14)));

  public BParameterSwitchEnum5D getParameterSwitch() {
    return (BParameterSwitchEnum5D) get(parameterSwitch);
  }

  @Override
  public void setParameterSwitch(BParameterSwitchEnum5D v) {
    set(parameterSwitch, v, null);
  }

  /**
   * Slot for the <code>parametersDisplayConfig</code> property.
   */
  public static final Property parametersDisplayConfig = newProperty(0, new BParametersDisplayConfig5D(),
      BFacets.make("propertyId", BInteger.make(10)));

  @Override
  public BParametersDisplayConfig5D getParametersDisplayConfig() {
    return (BParametersDisplayConfig5D) get(parametersDisplayConfig);
  }

  @Override
  public void setParametersDisplayConfig(BParametersDisplayConfig5D v) {
    set(parametersDisplayConfig, v, null);
  }

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSmartSensorDeviceConfig5D.class);

  // Installs a new BParametersDisplayConfig5D in place of the default. The set happens before the
  // component runs, so changed forwards nothing to a device.
  public BSmartSensorDeviceConfig5D() {
    initialize();
  }

  private void initialize() {
    this.setParametersDisplayConfig(new BParametersDisplayConfig5D());
  }

  @Override
  public Optional<BValue> getValueOfChangedProperty(final Property prop) {

    // Handles only parameterSwitch. For parametersDisplayConfig no class in the chain has a match,
    // so the result is Optional.empty().
    if (prop == parameterSwitch) {
      // The 5D switch enum is already a BValue and is returned as is.
      return Optional.of(getParameterSwitch());
    }

    return super.getValueOfChangedProperty(prop);
  }

  @Override
  public String getDisplayName(final Slot prop, final Context cx) {

    // These two slots use lexicon keys; others go through the display labels, the LED labels and
    // then the default name.
    if (prop.equals(parametersDisplayConfig)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.parametersDisplayConfig");
    }
    if (prop.equals(parameterSwitch)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.parameterSwitch");
    }

    return super.getDisplayName(prop, cx);
  }

}
