/*
 * Configuration for the 3D display variant of the smart sensor. It adds a parameter switch enum
 * and a nested BParametersDisplayConfig3D component to the inherited display and LED settings.
 * Both lookups check this class's two slots first, then defer to BSmartSensorDeviceConfigDisplay
 * and finally BSmartSensorDeviceConfig, so a slot resolves through the whole chain.
 */
package com.honeywell.smartedgedevices.smartsensorconfig.device;

import com.honeywell.smartedgedevices.displayconfig.BParametersDisplayConfig3D;
import com.honeywell.smartedgedevices.displayconfig.ISmartSensorD3LedLcdDeviceDisplayConfig;
import com.honeywell.smartedgedevices.enums.BParameterSwitchEnum3D;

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
 * The config settings for the Smart Sensor with Display (3D).
 */
@NiagaraType

@NiagaraProperties({

    @NiagaraProperty(
        name = "parameterSwitch",
        type = "BParameterSwitchEnum3D",
        defaultValue = "BParameterSwitchEnum3D.DEFAULT",
        facets = @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.PARAMETER_SWITCH_ID)")
    ),
    @NiagaraProperty(
        name = "parametersDisplayConfig",
        type = "BParametersDisplayConfig3D",
        defaultValue = "new BParametersDisplayConfig3D()",
        facets = @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)")
    )

})
public class BSmartSensorDeviceConfig3D
    extends BSmartSensorDeviceConfigDisplay
    implements ISmartSensorD3LedLcdDeviceDisplayConfig {

  /**
   * Slot for the <code>parameterSwitch</code> property.
   */
  public static final Property parameterSwitch = newProperty(0, BParameterSwitchEnum3D.DEFAULT,
      BFacets.make("propertyId", BInteger.make(14)));

  public BParameterSwitchEnum3D getParameterSwitch() {
    return (BParameterSwitchEnum3D) get(parameterSwitch);
  }

  @Override
  public void setParameterSwitch(BParameterSwitchEnum3D v) {
    set(parameterSwitch, v, null);
  }

  /**
   * Slot for the <code>parametersDisplayConfig</code> property.
   */
  public static final Property parametersDisplayConfig = newProperty(0, new BParametersDisplayConfig3D(),
      BFacets.make("propertyId", BInteger.make(10)));

  @Override
  public BParametersDisplayConfig3D getParametersDisplayConfig() {
    return (BParametersDisplayConfig3D) get(parametersDisplayConfig);
  }

  @Override
  public void setParametersDisplayConfig(BParametersDisplayConfig3D v) {
    set(parametersDisplayConfig, v, null);
  }

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSmartSensorDeviceConfig3D.class);

  // Replaces the default parametersDisplayConfig with a fresh BParametersDisplayConfig3D. Because
  // the component is not yet running, the overridden changed does not forward this set to any
  // device.
  public BSmartSensorDeviceConfig3D() {
    initialize();
  }

  private void initialize() {
    this.setParametersDisplayConfig(new BParametersDisplayConfig3D());
  }

  @Override
  public Optional<BValue> getValueOfChangedProperty(final Property prop) {

    // Only parameterSwitch is handled here. A parametersDisplayConfig slot matches no check
    // anywhere in the chain and yields Optional.empty().
    if (prop == parameterSwitch) {
      // The enum is itself a BValue and needs no wrapping.
      return Optional.of(getParameterSwitch());
    }

    return super.getValueOfChangedProperty(prop);
  }

  @Override
  public String getDisplayName(final Slot prop, final Context cx) {

    // Both slots get lexicon labels; every other slot falls through to the display labels, then
    // the LED labels, then the default name.
    if (prop.equals(parametersDisplayConfig)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.parametersDisplayConfig");
    }
    if (prop.equals(parameterSwitch)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.parameterSwitch");
    }

    return super.getDisplayName(prop, cx);
  }

}
