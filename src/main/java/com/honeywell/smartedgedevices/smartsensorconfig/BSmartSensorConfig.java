/*
 * Holds the settings shared by every sensor config subtype: a nested BAlarmLimitsConfig, an offset
 * and a unit. When the component starts at steady state it runs updateDisplayNames, a hook that
 * subclasses override to relabel slots, and then updateSlotFacets, which stamps the current unit
 * onto the offset and alarm limit slots. Edits to offset are written to the device found by
 * HonSmartEdgeHelper, except when they arrive with the FORCE_READ context. Subclasses seed alarm
 * defaults in their constructors through initializeAlarmLimits and narrow the sensor value range
 * by overriding getSensorValueMin and getSensorValueMax.
 */
package com.honeywell.smartedgedevices.smartsensorconfig;

import com.honeywell.smartedgedevices.sensors.ISmartSensorDevice;
import com.honeywell.smartedgedevices.util.HonSmartEdgeHelper;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BSmartSensorConfig
 *
 */

@NiagaraType

@NiagaraProperties({
        @NiagaraProperty(
                name = "alarmLimits",
                type = "BAlarmLimitsConfig",
                defaultValue = "new BAlarmLimitsConfig()",
                facets = @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(ALARM_LIMIT_CONFIG_ID))")
        ),

        @NiagaraProperty(
                name = "offset",
                type = "int",
                defaultValue = "0",
                facets = {
                        @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(OFFSET_ID))"),
                        @Facet("BFacets.make(BFacets.MIN, BInteger.make(-32768), BFacets.MAX, BInteger.make(32767))"),
                }
        ),

        @NiagaraProperty(
                name = "unit",
                type = "BUnit",
                defaultValue = "BUnit.DEFAULT",
                flags = 5
        ),
}
)


public class BSmartSensorConfig
  extends BComponent
{
//region Property "alarmLimits"

  public static final Property alarmLimits = newProperty(0, new BAlarmLimitsConfig(),
          BFacets.make("propertyId", BInteger.make(11)));

  /**
   * Get the {@code alarmLimits} property.
   * @return Property value as a {@link BAlarmLimitsConfig}.
   * @see BAlarmLimitsConfig
   */
  public BAlarmLimitsConfig getAlarmLimits() { return (BAlarmLimitsConfig)get(alarmLimits); }

  /**
   * Set the {@code alarmLimits} property.
   * @param v Property value as a {@link BAlarmLimitsConfig}.
   * @see BAlarmLimitsConfig
   */
  public void setAlarmLimits(BAlarmLimitsConfig v) { set(alarmLimits, v, null); }

//endregion Property "alarmLimits"

//region Property "offset"

  public static final Property offset = newProperty(0,0,
          BFacets.make(BFacets.make("propertyId", BInteger.make(6)),
                  BFacets.make("min", BInteger.make(-32768), "max", BInteger.make(32767))));

  /**
   * Get the {@code offset} property.
   * @see #setOffset
   */

  public int getOffset() { return getInt(offset); }

  /**
   * Set the {@code offset} property.
   * @param v Property value as an {@code int}.
   * @see #getOffset
   */
  public void setOffset(int v) { setInt(offset, v, null); }

//endregion Property "offset"

//region Property "unit"

  public static final Property unit  = newProperty(5, BUnit.DEFAULT, null);

  public BUnit getUnit() { return (BUnit)get(unit); }

  public void setUnit(BUnit v) { set(unit, v, null); }

//endregion Property "unit"

//region Type

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }

/** The {@code TYPE} constant. */
  public static final Type TYPE = Sys.loadType(BSmartSensorConfig.class);

  private final static int ALARM_DEADBAND_LIMIT_MIN = 0;
  private final static int ALARM_TIME_DELAY_MIN = 0;
  // Parameters come in the order deadband, low, high. Each setter passes a null context, so on a
  // running component each call reaches BAlarmLimitsConfig.changed and is written to the device.
  // Called from a constructor, nothing is written.
  public void initializeAlarmLimits(int alarmDeadband, int alarmLowLimit, int alarmHighLimit) {
    // set up alarm limits component
    getAlarmLimits().setAlarmLowLimit(alarmLowLimit);
    getAlarmLimits().setAlarmHighLimit(alarmHighLimit);
    getAlarmLimits().setAlarmDeadband(alarmDeadband);
  }

  @Override
  public void started() throws Exception{
    // This guard comes before super.started(). When the station is not at steady state or the
    // component is not running, the superclass start, the renaming and the facet update are all
    // skipped.
    if (!Sys.atSteadyState() || !isRunning()) return;

    super.started();
    updateDisplayNames();
    updateSlotFacets();
  }

  // These bounds are unlimited by default. Subclasses override both to give their sensor's range,
  // for example 400 to 5000 for CO2.
  public int getSensorValueMin() { return Integer.MIN_VALUE; }

  public int getSensorValueMax() { return Integer.MAX_VALUE;}

  // Final, so every subtype shares deadband bounds of 0 to Integer.MAX_VALUE and the same time
  // delay bounds.
  public final int getAlarmDeadbandLimitMin() { return 0;}

  public final int getAlarmDeadbandLimitMax() { return Integer.MAX_VALUE;}

  public final int getAlarmTimeDelayMin() { return 0;}

  public final int getAlarmTimeDelayMax() { return Integer.MAX_VALUE;}

  public void updateDisplayNames() {
  }

  // For each of offset, alarmLowLimit, alarmHighLimit and alarmDeadband, it drops any existing
  // units facet and merges in getUnit(), so those slots display in the sensor's current unit.
  // alarmTimeDelay is left with its seconds unit. It runs from started(), so a later unit change
  // shows only when this is called again.
  public void updateSlotFacets() {
    // update offset
    BFacets oldFacets = this.getSlotFacets(this.getSlot("offset"));
    if (oldFacets.getFacet(BFacets.UNITS) != null){
      oldFacets = BFacets.makeRemove(oldFacets, BFacets.UNITS);
    }
    oldFacets = BFacets.make(oldFacets, BFacets.make(BFacets.UNITS, this.getUnit()));
    this.setFacets(this.getSlot("offset"), oldFacets);

    // update alarm limits
    oldFacets = getAlarmLimits().getSlotFacets(getAlarmLimits().getSlot("alarmLowLimit"));
    if (oldFacets.getFacet(BFacets.UNITS) != null){
      oldFacets = BFacets.makeRemove(oldFacets, BFacets.UNITS);
    }
    oldFacets = BFacets.make(oldFacets, BFacets.make(BFacets.UNITS, this.getUnit()));
    getAlarmLimits().setFacets(getAlarmLimits().getSlot("alarmLowLimit"), oldFacets);

    oldFacets = getAlarmLimits().getSlotFacets(getAlarmLimits().getSlot("alarmHighLimit"));
    if (oldFacets.getFacet(BFacets.UNITS) != null){
      oldFacets = BFacets.makeRemove(oldFacets, BFacets.UNITS);
    }
    oldFacets = BFacets.make(oldFacets, BFacets.make(BFacets.UNITS, this.getUnit()));
    getAlarmLimits().setFacets(getAlarmLimits().getSlot("alarmHighLimit"), oldFacets);

    oldFacets = getAlarmLimits().getSlotFacets(getAlarmLimits().getSlot("alarmDeadband"));
    if (oldFacets.getFacet(BFacets.UNITS) != null){
      oldFacets = BFacets.makeRemove(oldFacets, BFacets.UNITS);
    }
    oldFacets = BFacets.make(oldFacets, BFacets.make(BFacets.UNITS, this.getUnit()));
    getAlarmLimits().setFacets(getAlarmLimits().getSlot("alarmDeadband"), oldFacets);
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Changes made while the station is starting up or the component is stopped cause no device
    // writes.
    if (!Sys.atSteadyState() || !isRunning()) {
      return;
    }

    // Changes made under the FORCE_READ context are only logged, not written back.
    if (context == HonSmartEdgeHelper.FORCE_READ) {
      HonSmartEdgeHelper.logger.fine(() -> "[BSmartSensorConfig.changed] force read context prop " + property.getName());
      return;
    }

    // The slot's propertyId facet selects the device point, for example 6 for offset. It is -1 if
    // the facet is absent.
    int propId =  this.getSlotFacets(property).geti("propertyId", -1);

    if (property.equals(offset)) {
      // Only offset is pushed here. Edits inside the nested alarm limits are written by
      // BAlarmLimitsConfig.changed, which passes itself where this passes null.
      device().writePointConfig(null, property, propId, this.sensorType(),BInteger.make(getOffset()));
    }
  }
  protected ISmartSensorDevice device()
  {
    return HonSmartEdgeHelper.getSmartSensorDevice(this);
  }

  protected Type sensorType()
  {
    return HonSmartEdgeHelper.getSensorType(this);
  }

  // The high and low limits are converted from previousUnit to currentUnit, rounded to int and set
  // with the CONVERT_VALUES context, so the nested changed() skips the device write. Deadband and
  // time delay stay as they are, and nothing changes if the units are not convertible. For
  // example, a high limit of 95 converted from Fahrenheit to Celsius becomes 35.
  public void convertAlarmLimitValuesBasedOnNewUnit(BUnit currentUnit, BUnit previousUnit) {
    getAlarmLimits().convertAlarmLimitValuesBasedOnNewUnit(currentUnit, previousUnit);
  }

//endregion Lifecycle
}
