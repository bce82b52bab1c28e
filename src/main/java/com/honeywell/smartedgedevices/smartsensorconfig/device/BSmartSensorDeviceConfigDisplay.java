/*
 * Adds the display behaviour settings shared by the display sensor variants: an out-of-range
 * warning flag, a schedule flag, and display cycle, turn-off and dim times in seconds. Each int
 * property carries min, max and unit facets next to its propertyId facet. The class is abstract,
 * so only subclasses such as the 3D and 5D configurations can be created. Both lookups handle
 * these five slots and fall through to the LED settings in BSmartSensorDeviceConfig.
 */
package com.honeywell.smartedgedevices.smartsensorconfig.device;

import java.util.Optional;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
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
 * The config settings for the Smart Sensor with Display.
 */
@NiagaraType

@NiagaraProperties({

    @NiagaraProperty(
        name = "outOfRangeWarning",
        type = "boolean",
        defaultValue = "true",
        facets = @Facet(
            name = "HonSmartEdgeHelper.PROPERTY_ID_FACET",
            value = "BInteger.make(HonSmartEdgeHelper.OUT_OF_RANGE_WARNING_ID)"
        )
    ),

    @NiagaraProperty(
        name = "displayCycle",
        type = "int",
        defaultValue = "5",
        facets = {
            @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CYCLE_TIME_ID)"),
            @Facet(name = "BFacets.MIN", value = "BInteger.make(HonSmartEdgeHelper.MIN_DISPLAY_CYCLE)"),
            @Facet(name = "BFacets.MAX", value = "BInteger.make(HonSmartEdgeHelper.MAX_DISPLAY_CYCLE)"),
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(SECOND_UNIT)") }
    ),

    @NiagaraProperty(
        name = "scheduleOn",
        type = "boolean",
        defaultValue = "true",
        facets = @Facet(
            name = "HonSmartEdgeHelper.PROPERTY_ID_FACET",
            value = "BInteger.make(HonSmartEdgeHelper.SCHEDULE_ON_ID)"
        )
    ),

    @NiagaraProperty(
        name = "turnOffTime",
        type = "int",
        defaultValue = "10",
        facets = {
            @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.TIME_OUT_TIME_ID)"),
            @Facet(name = "BFacets.MIN", value = "BInteger.make(HonSmartEdgeHelper.MIN_TURNOFF_TIME)"),
            @Facet(name = "BFacets.MAX", value = "BInteger.make(HonSmartEdgeHelper.MAX_TURNOFF_TIME)"),
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(SECOND_UNIT)") }
    ),

    @NiagaraProperty(
        name = "dimTime",
        type = "int",
        defaultValue = "10",
        facets = {
            @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.DIM_TIME_ID)"),
            @Facet(name = "BFacets.MIN", value = "BInteger.make(HonSmartEdgeHelper.MIN_DIM_TIME)"),
            @Facet(name = "BFacets.MAX", value = "BInteger.make(HonSmartEdgeHelper.MAX_DIM_TIME)"),
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(SECOND_UNIT)") }
    )

})
public abstract class BSmartSensorDeviceConfigDisplay
    extends BSmartSensorDeviceConfig {

  // Unit name for the seconds facet of displayCycle, turnOffTime and dimTime, resolved through
  // BUnit.getUnit when those slots are created.
  private static final String SECOND_UNIT = "second";

  /**
   * Slot for the <code>outOfRangeWarning</code> property.
   */
  public static final Property outOfRangeWarning = newProperty(0, true,
      BFacets.make("propertyId", BInteger.make(12)));

  public boolean getOutOfRangeWarning() {
    return getBoolean(outOfRangeWarning);
  }

  // Writes with a null context, so while the component runs the change reaches changed with cx
  // null and is forwarded to the device like any other edit.
  public void setOutOfRangeWarning(boolean v) {
    setBoolean(outOfRangeWarning, v, null);
  }

  /**
   * Slot for the <code>displayCycle</code> property.
   */
  public static final Property displayCycle = newProperty(0, 5,
      BFacets.make(
          BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(15)),
              BFacets.make("min", BInteger.make(3))), BFacets.make("max", BInteger.make(10))),
          BFacets.make("units", BUnit.getUnit(SECOND_UNIT))));

  // The facets declare a range of 3 to 10 seconds, with a default of 5.
  public int getDisplayCycle() {
    return getInt(displayCycle);
  }

  public void setDisplayCycle(int v) {
    setInt(displayCycle, v, null);
  }

  /**
   * Slot for the <code>scheduleOn</code> property.
   */
  public static final Property scheduleOn = newProperty(0, true,
      BFacets.make("propertyId", BInteger.make(13)));

  // Defaults to true, like outOfRangeWarning.
  public boolean getScheduleOn() {
    return getBoolean(scheduleOn);
  }

  public void setScheduleOn(boolean v) {
    setBoolean(scheduleOn, v, null);
  }

  /**
   * Slot for the <code>turnOffTime</code> property.
   */
  public static final Property turnOffTime = newProperty(0, 10,
      BFacets.make(BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(16)),
          BFacets.make("min", BInteger.make(10))),
          BFacets.make("max", BInteger.make(30))), BFacets.make("units", BUnit.getUnit(SECOND_UNIT))));

  // The facets declare 10 to 30 seconds, and the default of 10 is the minimum.
  public int getTurnOffTime() {
    return getInt(turnOffTime);
  }

  public void setTurnOffTime(int v) {
    setInt(turnOffTime, v, null);
  }

  /**
   * Slot for the <code>dimTime</code> property.
   */
  public static final Property dimTime = newProperty(0, 10,
      BFacets.make(BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(17)),
          BFacets.make("min", BInteger.make(1))), BFacets.make("max",
          BInteger.make(10))), BFacets.make("units", BUnit.getUnit(SECOND_UNIT))));

  // The facets declare 1 to 10 seconds, and the default of 10 is the maximum.
  public int getDimTime() {
    return getInt(dimTime);
  }

  public void setDimTime(int v) {
    setInt(dimTime, v, null);
  }

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSmartSensorDeviceConfigDisplay.class);

  @Override
  public Optional<BValue> getValueOfChangedProperty(final Property prop) {

    // Booleans are wrapped in BBoolean and ints in BInteger so that each result is a BValue; for
    // example, a displayCycle of 7 yields Optional.of(BInteger.make(7)).
    if (prop == outOfRangeWarning) {
      return Optional.of(BBoolean.make(getOutOfRangeWarning()));
    }
    if (prop == scheduleOn) {
      return Optional.of(BBoolean.make(getScheduleOn()));
    }
    if (prop == displayCycle) {
      return Optional.of(BInteger.make(getDisplayCycle()));
    }
    if (prop == turnOffTime) {
      return Optional.of(BInteger.make(getTurnOffTime()));
    }
    if (prop == dimTime) {
      return Optional.of(BInteger.make(getDimTime()));
    }

    // Any other slot goes on to the LED checks in BSmartSensorDeviceConfig, which return
    // Optional.empty() when nothing matches.
    return super.getValueOfChangedProperty(prop);
  }

  @Override
  public String getDisplayName(final Slot prop, final Context cx) {

    // Each of the five slots maps to a lexicon key made of SmartSensorDeviceConfiguration and the
    // slot name.
    if (prop.equals(outOfRangeWarning)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.outOfRangeWarning");
    }
    if (prop.equals(scheduleOn)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.scheduleOn");
    }
    if (prop.equals(displayCycle)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.displayCycle");
    }
    if (prop.equals(turnOffTime)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.turnOffTime");
    }
    if (prop.equals(dimTime)) {
      return LEXICON.getText("SmartSensorDeviceConfiguration.dimTime");
    }

    // Remaining slots fall through to the LED labels and then to the framework default name.
    return super.getDisplayName(prop, cx);
  }

}
