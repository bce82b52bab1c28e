package com.honeywell.panelbus.config;

import com.honeywell.iobase.config.BSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.enums.BCustomSensorReadingLimitsEnum;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.point.BPBSnaponIOAnalogInputProxyExt;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Analog input configuration of a snap-on IO module's terminal: besides the analog input
 * settings it carries what a module with a display shows (sensor id, unit id, point name), and for
 * the custom sensor types (32 to 34) a linearization table and what a reading outside that table
 * becomes. The offset is sent scaled by the point's precision.
 */
@NiagaraType
@NiagaraProperties({
         @NiagaraProperty(
         name = "displaySensorId",
         type = "String",
         defaultValue = "",
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(DISPLAY_SENSOR_ID))")
         }
         ),
         @NiagaraProperty(
         name = "displayUnitId",
         type = "String",
         defaultValue = "",
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(DISPLAY_UNIT_ID))")
         }
         ),
         @NiagaraProperty(
         name = "pointName",
         type = "String",
         defaultValue = "",
         flags = Flags.HIDDEN,
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(POINT_NAME_ID))")
         }
         ),
         // linearization table of the custom sensor types, from the input to the measured value
         @NiagaraProperty(
         name = "linearization",
         type = "BTabularConversion",
         defaultValue = "new BTabularConversion()"
         ),
         // what a custom sensor reading outside the linearization table becomes
         @NiagaraProperty(
         name = "customSensorReadingLimits",
         type = "BCustomSensorReadingLimitsEnum",
         defaultValue = "BCustomSensorReadingLimitsEnum.valueInvalid"
         )
})
public class BPBSnaponIOAnalogInputConfig extends BPanelbusAnalogInputConfig
{
  // The ids are taken from the IO base config so that the property id facets and
  // usePanelbusPointPropertyExtended agree with the ids the base defines for these display
  // properties.
  public static final int DISPLAY_SENSOR_ID = BSnaponIOAnalogInputConfig.DISPLAY_SENSOR_ID;
  public static final int DISPLAY_UNIT_ID = BSnaponIOAnalogInputConfig.DISPLAY_UNIT_ID;
  public static final int POINT_NAME_ID = BSnaponIOAnalogInputConfig.POINT_NAME_ID;
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Property "displaySensorId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>displaySensorId</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#getDisplaySensorId
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#setDisplaySensorId
   */
  public static final Property displaySensorId = newProperty(0, "", BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(DISPLAY_SENSOR_ID)));
  
  /**
   * Get the <code>displaySensorId</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#displaySensorId
   */
  public String getDisplaySensorId() { return getString(displaySensorId); }
  
  /**
   * Set the <code>displaySensorId</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#displaySensorId
   */
  public void setDisplaySensorId(String v) { setString(displaySensorId, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "displayUnitId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>displayUnitId</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#getDisplayUnitId
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#setDisplayUnitId
   */
  public static final Property displayUnitId = newProperty(0, "", BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(DISPLAY_UNIT_ID)));
  
  /**
   * Get the <code>displayUnitId</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#displayUnitId
   */
  public String getDisplayUnitId() { return getString(displayUnitId); }
  
  /**
   * Set the <code>displayUnitId</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#displayUnitId
   */
  public void setDisplayUnitId(String v) { setString(displayUnitId, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "pointName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pointName</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#getPointName
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#setPointName
   */
  public static final Property pointName = newProperty(Flags.HIDDEN, "", BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(POINT_NAME_ID)));
  
  /**
   * Get the <code>pointName</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#pointName
   */
  public String getPointName() { return getString(pointName); }
  
  /**
   * Set the <code>pointName</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#pointName
   */
  public void setPointName(String v) { setString(pointName, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "linearization"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>linearization</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#getLinearization
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#setLinearization
   */
  public static final Property linearization = newProperty(0, new BTabularConversion(), null);
  
  /**
   * Get the <code>linearization</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#linearization
   */
  public BTabularConversion getLinearization() { return (BTabularConversion)get(linearization); }
  
  /**
   * Set the <code>linearization</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#linearization
   */
  public void setLinearization(BTabularConversion v) { set(linearization, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "customSensorReadingLimits"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>customSensorReadingLimits</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#getCustomSensorReadingLimits
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#setCustomSensorReadingLimits
   */
  public static final Property customSensorReadingLimits = newProperty(0, BCustomSensorReadingLimitsEnum.valueInvalid, null);
  
  /**
   * Get the <code>customSensorReadingLimits</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#customSensorReadingLimits
   */
  public BCustomSensorReadingLimitsEnum getCustomSensorReadingLimits() { return (BCustomSensorReadingLimitsEnum)get(customSensorReadingLimits); }
  
  /**
   * Set the <code>customSensorReadingLimits</code> property.
   * @see com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig#customSensorReadingLimits
   */
  public void setCustomSensorReadingLimits(BCustomSensorReadingLimitsEnum v) { set(customSensorReadingLimits, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPBSnaponIOAnalogInputConfig.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  public BPBSnaponIOAnalogInputConfig()
  {
  }
  
  
  /**
   * Constructor with input type.
   * @param inputType the type of this analog input config.
   */
  public BPBSnaponIOAnalogInputConfig(BDynamicEnum inputType)
  {
    super(inputType);
    // changed() does nothing before the component runs, so the hidden flags for the initial input
    // type are set here.
    handleLineriazationTableForCustomSensorConfig(this);
  }
  
  
  /**
   * The analog input types of the snap-on IO modules, as the IO base defines them.
   */
  public static BDynamicEnum makeAnalogTypes()
  {
    return BSnaponIOAnalogInputConfig.makeAnalogTypes();
  }
  
  
  @Override
  public void changed(Property property, Context cx)
  {
    super.changed(property, cx);
    // Before start no flags are updated and the proxy is not asked to validate; the constructor
    // covers the initial state.
    if (!isRunning()) return;
    
    if (property == inputType)
    {
      handleLineriazationTableForCustomSensorConfig(this);
    }
    else if (property == customSensorReadingLimits)
    {
      // The reading limits decide through shouldAddInvalidValueProperty whether the invalid value
      // property is needed, so the dynamic properties are rebuilt.
      updateDynamicProperties(false);
    }
    // A new table or reading limits may end or start a custom sensor's configuration fault.
    if ((property == linearization || property == customSensorReadingLimits) && getParent() instanceof BPBSnaponIOAnalogInputProxyExt)
      ((BPBSnaponIOAnalogInputProxyExt)getParent()).validateAnalogInputConfiguration();
  }
  
  
  /**
   * The linearization table and the reading limits are shown for the custom sensor types only.
   * @param config the config whose input type decides.
   */
  public static void handleLineriazationTableForCustomSensorConfig(BPBSnaponIOAnalogInputConfig config)
  {
    // The HIDDEN bit is cleared and then set again only for non-custom types; every other flag on
    // the two slots is kept.
    int hidden = config.isCustomSensorType() ? 0 : Flags.HIDDEN;
    config.setFlags(linearization, (config.getFlags(linearization) & ~Flags.HIDDEN) | hidden);
    config.setFlags(customSensorReadingLimits, (config.getFlags(customSensorReadingLimits) & ~Flags.HIDDEN) | hidden);
  }
  
  
  /**
   * A custom sensor whose out-of-table readings become invalid needs the invalid value too.
   */
  @Override
  protected boolean shouldAddInvalidValueProperty()
  {
    // The invalid value is also needed whenever the base config already asks for it, whatever the
    // reading limits.
    return super.shouldAddInvalidValueProperty()
      || (isCustomSensorType() && getCustomSensorReadingLimits().equals(BCustomSensorReadingLimitsEnum.valueInvalid));
  }
  
  
  /**
   * The display strings go to the module as extended (octet string) properties.
   */
  @Override
  protected boolean usePanelbusPointPropertyExtended(int propId)
  {
    // Only these three ids return true; every other id returns false without asking the
    // superclass.
    return propId == DISPLAY_SENSOR_ID || propId == DISPLAY_UNIT_ID || propId == POINT_NAME_ID;
  }
  
  
  /**
   * The unit a standard sensor shows, as the module's unit code.
   */
  public void setDisplayUnitIdStd(int unitId)
  {
    // The unit code is stored as its decimal string, so unit 17 becomes "17".
    setString(displayUnitId, Integer.toString(unitId), null);
  }
  
  
  @Override
  public void updatePropertyFacets(BPanelbusDeviceModel deviceModel, BInteger precision)
  {
    // The base facets go first, then the offset range and scaling for the same precision.
    super.updatePropertyFacets(deviceModel, precision);
    updateFacetsOfOffsetPropAndScalingFactor(precision);
  }
  
  
  /**
   * The offset takes the range of the point's precision (a 16-bit value in units of the last
   * digit shown), and is sent scaled by ten to the precision.
   * @param precision the point's precision facet, or null for none.
   */
  public void updateFacetsOfOffsetPropAndScalingFactor(BInteger precision)
  {
    // The precision is clamped to 0..3, and a null precision counts as 0. For example, 2 gives 2,
    // 5 gives 3 and -1 gives 0.
    int p = precision == null ? 0 : Math.max(0, Math.min(precision.getInt(), 3));
    // The range is merged into the facets the offset already has. It is computed from the
    // unclamped precision.
    setFacets(offset, BFacets.make(getSlotFacets(offset), getRangeOfOffsetBasedOnPrecision(precision)));
    // Precision 2 gives a factor of 100, so an offset of 1.25 is sent as 125.
    offsetScalingFactor = Math.pow(10, p);
  }
  
  
  @Override
  public double getScaledOffsetValue(double propVal)
  {
    // Math.round rounds halves toward positive infinity. At precision 1, 1.25 becomes 13 and -1.25
    // becomes -12.
    return Math.round(propVal * offsetScalingFactor);
  }
  
  
  // The factor stays 1, so the offset is sent unscaled, until
  // updateFacetsOfOffsetPropAndScalingFactor has run.
  private double offsetScalingFactor = 1;
  
} // BPBSnaponIOAnalogInputConfig
