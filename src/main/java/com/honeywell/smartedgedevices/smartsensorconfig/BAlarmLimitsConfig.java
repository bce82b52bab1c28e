package com.honeywell.smartedgedevices.smartsensorconfig;

import com.honeywell.smartedgedevices.enums.BAlarmLimitEnableEnum;
import com.honeywell.smartedgedevices.sensors.ISmartSensorDevice;
import com.honeywell.smartedgedevices.util.HonSmartEdgeHelper;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BAlarmLimitsConfig - Nested Component class
 *
 */

@NiagaraType
@NiagaraProperties({
        // Each property carries a propertyId facet; changed() reads it back and passes it to the
        // device write, so the id, not the slot name, is what identifies the value on the device.
        @NiagaraProperty(
                name = "alarmLimitEnable",
                type = "BAlarmLimitEnableEnum",
                defaultValue = "BAlarmLimitEnableEnum.lowAndHighLimitEnable",
                facets = @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(ALARM_LIMIT_ENABLE_ID))")
        ),

        @NiagaraProperty(
                name = "alarmLowLimit",
                type = "int",
                defaultValue = "0",
                facets = @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(ALARM_LOW_LIMIT_ID))")        ),

        @NiagaraProperty(
                name = "alarmHighLimit",
                type = "int",
                defaultValue = "0",
                facets = @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(ALARM_HIGH_LIMIT_ID))")        ),

        @NiagaraProperty(
                name = "alarmDeadband",
                type = "int",
                defaultValue = "2",
                facets = { @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(ALARM_DEADBAND_ID))"),
                            @Facet("BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(65535))")}
        ),

        @NiagaraProperty(
                name = "alarmTimeDelay",
                type = "int",
                defaultValue = "300",
                facets = { @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"second\"))"),
                         @Facet("BFacets.make(HonSmartEdgeHelper.PROPERTY_ID_FACET, BInteger.make(ALARM_TIME_DELAY_ID))"),
                            @Facet("BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0), BFacets.MAX, BRelTime.makeSeconds(65535))")}
        ),
}
)
public class BAlarmLimitsConfig
  extends BComponent
{
//region Property "alarmLimitEnable"

  public static final Property alarmLimitEnable = newProperty(0, BAlarmLimitEnableEnum.lowAndHighLimitEnable,
          BFacets.make("propertyId", BInteger.make(1)));

  /**
   * Get the {@code alarmLimitEnable} property.
   * @return Property value as a {@link com.honeywell.smartedgedevices.enums.BAlarmLimitEnableEnum}.
   * @see com.honeywell.smartedgedevices.enums.BAlarmLimitEnableEnum
   */
  public BAlarmLimitEnableEnum getAlarmLimitEnable() { return (BAlarmLimitEnableEnum)get(alarmLimitEnable); }

  /**
   * Set the {@code alarmLimitEnable} property.
   * @param v Property value as a {@link com.honeywell.smartedgedevices.enums.BAlarmLimitEnableEnum}.
   * @see com.honeywell.smartedgedevices.enums.BAlarmLimitEnableEnum
   */
  public void setAlarmLimitEnable(BAlarmLimitEnableEnum v) { set(alarmLimitEnable, v, null); }

//endregion Property "alarmLimitEnable"

//region Property "alarmLowLimit"

  public static final Property alarmLowLimit = newProperty(0, 0, BFacets.make("propertyId", BInteger.make(2)));

  /**
   * Get the {@code alarmLowLimit} property.
   * @return Property value as an {@code int}.
   * @see #setAlarmLowLimit
   */
  public int getAlarmLowLimit() { return getInt(alarmLowLimit); }

  /**
   * Set the {@code alarmLowLimit} property.
   * @param v Property value as an {@code int}.
   * @see #getAlarmLowLimit
   */
  public void setAlarmLowLimit(int v) { setInt(alarmLowLimit, v, null); }

//endregion Property "alarmLowLimit"

//region Property "alarmHighLimit"

  public static final Property alarmHighLimit = newProperty(0, 0, BFacets.make("propertyId", BInteger.make(3)));

  /**
   * Get the {@code alarmHighLimit} property.
   * @return Property value as an {@code int}.
   * @see #setAlarmHighLimit
   */
  public int getAlarmHighLimit() { return getInt(alarmHighLimit); }

  /**
   * Set the {@code alarmHighLimit} property.
   * @param v Property value as an {@code int}.
   * @see #getAlarmHighLimit
   */
  public void setAlarmHighLimit(int v) { setInt(alarmHighLimit, v, null); }

//endregion Property "alarmHighLimit"

//region Property "alarmDeadband"

  public static final Property alarmDeadband = newProperty(0, 2,
          BFacets.make(BFacets.make("propertyId", BInteger.make(4)),
                  BFacets.make("min", BInteger.make(0), "max", BInteger.make(65535))));

  /**
   * Get the {@code alarmDeadband} property.
   * @return Property value as an {@code int} in 0 - 65535.
   * @see #setAlarmDeadband
   */
  public int getAlarmDeadband() { return getInt(alarmDeadband); }

  /**
   * Set the {@code alarmDeadband} property.
   * @param v Property value as an {@code int} in 0 - 65535.
   * @see #getAlarmDeadband
   */
  public void setAlarmDeadband(int v) { setInt(alarmDeadband, v, null); }

//endregion Property "alarmDeadband"

//region Property "alarmTimeDelay"

  public static final Property alarmTimeDelay = newProperty(0, 300,
          BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")),
                  BFacets.make("propertyId", BInteger.make(5))),
                  BFacets.make("min", BRelTime.makeSeconds(0), "max", BRelTime.makeSeconds(65535))));

  /**
   * Get the {@code alarmTimeDelay} property.
   * @return Property value as an {@code int} in 0 - 65535.
   * @see #setAlarmTimeDelay
   */
  public int getAlarmTimeDelay() { return getInt(alarmTimeDelay); }

  /**
   * Set the {@code alarmTimeDelay} property.
   * @param v Property value as an {@code int} in 0 - 65535.
   * @see #getAlarmTimeDelay
   */
  public void setAlarmTimeDelay(int v) { setInt(alarmTimeDelay, v, null); }

//endregion Property "alarmTimeDelay"

//region Type

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }

/** The {@code TYPE} constant. */
  public static final Type TYPE = Sys.loadType(BAlarmLimitsConfig.class);

//endregion Type

//region Lifecycle

  @Override
  public void changed(Property property, Context context)
  {
    // Changes made while the station is still loading or the component is not running are not
    // pushed to the device.
    if (!Sys.atSteadyState() || !isRunning()) {
      return;
    }

    // Logged at info for every change that gets past the steady-state check, including ones
    // skipped just below.
    HonSmartEdgeHelper.logger.info(() -> "[changed] prop: " + property.getName());

    // Values set from a device read or by unit conversion must not be written straight back to the
    // device, so those two contexts stop here.
    if (context == HonSmartEdgeHelper.FORCE_READ || CONVERT_VALUES == context) {
      HonSmartEdgeHelper.logger.fine(() -> "[BAlarmLimitsConfig.changed] force read context prop " + property.getName());
      return;
    }

    // A slot without a propertyId facet yields -1, and that is what gets passed on to the device
    // write.
    int propId =  this.getSlotFacets(property).geti("propertyId", -1);

    // Each branch sends the current value of the changed slot; a property matching none of them is
    // ignored.
    if (property.equals(alarmLimitEnable)) {
      // The enum is sent as its value form rather than as an integer.
      device().writePointConfig(this, property, propId, this.sensorType(),
              getAlarmLimitEnable().asValue());
    }
    else if (property.equals(alarmLowLimit)) {
      device().writePointConfig(this, property, propId, this.sensorType(),
              BInteger.make(getAlarmLowLimit()));
    }
    else if (property.equals(alarmHighLimit)) {
      device().writePointConfig(this, property, propId, this.sensorType(),
              BInteger.make(getAlarmHighLimit()));
    }
    else if (property.equals(alarmDeadband)) {
      device().writePointConfig(this, property, propId, this.sensorType(),
              BInteger.make(getAlarmDeadband()));
    }
    else if (property.equals(alarmTimeDelay)) {
      device().writePointConfig(this, property, propId, this.sensorType(),
              BInteger.make(getAlarmTimeDelay()));
    }
  }

  // Looked up on each call rather than cached, so it follows whatever device this component
  // currently sits under.
  protected ISmartSensorDevice device()
  {
    return HonSmartEdgeHelper.getSmartSensorDevice(this);
  }

  protected Type sensorType()
  {
    return HonSmartEdgeHelper.getSensorType(this);
  }

//endregion Lifecycle

  public void convertAlarmLimitValuesBasedOnNewUnit(BUnit currentUnit, BUnit previousUnit)
  {
    // Units that cannot be converted leave both limits unchanged rather than storing meaningless
    // numbers.
    if (!previousUnit.isConvertible(currentUnit)) return;

    // try to convert the previous sensor values to the new unit and set into alarm limits
    double convertedValueH = previousUnit.convertTo(currentUnit, this.getAlarmHighLimit());
    set(alarmHighLimit, BInteger.make((int) Math.round(convertedValueH)), CONVERT_VALUES);

    // Limits are stored as int, so the converted value is rounded; for example 95 in Fahrenheit
    // becomes 35 in Celsius, and 65 becomes 18.33, stored as 18. The deadband is not converted.
    double convertedValueL = previousUnit.convertTo(currentUnit, this.getAlarmLowLimit());
    set(alarmLowLimit, BInteger.make((int) Math.round(convertedValueL)), CONVERT_VALUES);
  }

  // This is a marker context: changed() compares it by identity to tell conversion writes apart
  // from user edits.
  public final static BasicContext CONVERT_VALUES = new BasicContext();
}
