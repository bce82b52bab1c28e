/*
 * Holds a smart sensor's LED settings, color mode and brightness, as Niagara properties and
 * forwards each change to the owning sensor device. started resolves that device through
 * HonSmartEdgeHelper, and atSteadyState tries again if none was found. While the component runs,
 * changed passes each property change to the device's configPropChanged. getValueOfChangedProperty
 * turns a changed slot back into a BValue. getDisplayName returns localized labels from the shared
 * lexicon. Subclasses check their own slots first and then fall through to these versions.
 */
package com.honeywell.smartedgedevices.smartsensorconfig.device;

import com.honeywell.smartedgedevices.displayconfig.ISmartSensorLedDeviceDisplayConfig;
import com.honeywell.smartedgedevices.enums.BLedColorEnum;
import com.honeywell.smartedgedevices.sensors.ISmartSensorDevice;
import com.honeywell.smartedgedevices.util.HonSmartEdgeHelper;

import java.util.Optional;

import javax.baja.driver.BDevice;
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
import javax.baja.units.BUnit;

/**
 * The config settings for the Smart Sensor.
 */
@NiagaraType

@NiagaraProperties({

    @NiagaraProperty(name = "ledColorMode", type = "BLedColorEnum", defaultValue = "BLedColorEnum.DEFAULT", facets = @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.LED_COLOR_MODE_ID)")),
    @NiagaraProperty(
        name = "ledBrightness",
        type = "int",
        defaultValue = "80",
        facets = {
            @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.LED_BRIGHTNESS_ID)"),
            @Facet(name = "BFacets.MIN", value = "BInteger.make(HonSmartEdgeHelper.MIN_LED_BRIGHTNESS)"),
            @Facet(name = "BFacets.MAX", value = "BInteger.make(HonSmartEdgeHelper.MAX_LED_BRIGHTNESS)"),
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")") }
    )

})
public class BSmartSensorDeviceConfig
    extends BDeviceConfiguration
    implements ISmartSensorLedDeviceDisplayConfig {

  /**
   * Slot for the <code>ledColorMode</code> property.
   */
  public static final Property ledColorMode = newProperty(0, BLedColorEnum.DEFAULT,
      BFacets.make("propertyId", BInteger.make(8)));

  public BLedColorEnum getLedColorMode() {
    return (BLedColorEnum) get(ledColorMode);
  }

  @Override
  public void setLedColorMode(BLedColorEnum v) {
    set(ledColorMode, v, null);
  }

  /**
   * Slot for the <code>ledBrightness</code> property.
   */
  public static final Property ledBrightness = newProperty(0, 80,
      BFacets.make(BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(9)),
          BFacets.make("min", BInteger.make(40))), BFacets.make("max", BInteger.make(100))),
          BFacets.make("units", BUnit.getUnit("percent"))));

  public int getLedBrightness() {
    return getInt(ledBrightness);
  }

  @Override
  public void setLedBrightness(int v) {
    setInt(ledBrightness, v, null);
  }

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSmartSensorDeviceConfig.class);

  @Override
  public void changed(final Property prop, final Context cx) {
    // Changes made before the component starts, such as the set done in a subclass constructor,
    // are neither sent to the device nor passed to the superclass handler.
    if (this.isRunning()) {
      // If the device is still unresolved, the change reaches only super.changed.
      if (this.device != null) {
        this.device.configPropChanged((BDevice) this.device, prop, cx);
      }

      super.changed(prop, cx);
    }
  }

  @Override
  public void started() {
    this.device = HonSmartEdgeHelper.getSmartSensorDevice(this);
  }

  // Gives a second chance to resolve the device when started could not find it; a device that is
  // already resolved is kept.
  public void atSteadyState() {
    if (this.device == null) {
      this.device = HonSmartEdgeHelper.getSmartSensorDevice(this);
    }
  }

  @Override
  public Optional<BValue> getValueOfChangedProperty(final Property prop) {

    // Slots are matched by identity against this class's static Property objects, so any slot not
    // matched here or in a subclass ends at Optional.empty().
    if (prop == ledColorMode) {
      return Optional.of(getLedColorMode());
    }
    if (prop == ledBrightness) {
      // The int is wrapped in a BInteger because the result must be a BValue; the enum above
      // already is one.
      return Optional.of(BInteger.make(getLedBrightness()));
    }

    return Optional.empty();
  }

  @Override
  public String getDisplayName(final Slot prop, final Context cx) {

    if (prop.equals(ledBrightness)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.ledBrightness");
    }
    if (prop.equals(ledColorMode)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.ledColorMode");
    }

    return super.getDisplayName(prop, cx);
  }

  // Owning sensor device, set by started or atSteadyState and null until then; while it is null,
  // changed skips the device callback.
  protected ISmartSensorDevice device;

}
