package com.honeywell.panelbus.config;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusUnitConversion;
import com.honeywell.panelbus.util.PanelbusSensorUnits;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

@NiagaraType

@NiagaraProperties({
         // analog type enumeration value
         @NiagaraProperty(
         name = "inputType",
         type = "BDynamicEnum",
         defaultValue = "BDynamicEnum.DEFAULT",
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID))")
         }
         ),

         @NiagaraProperty(
         name = "thermistorConversion",
         type = "BPanelbusUnitConversion",
         defaultValue = "BPanelbusUnitConversion.metric"
         ),
         
         // contact mode
         @NiagaraProperty(
         name = "contactMode",
         type = "boolean",
         defaultValue = "false",
         facets = {
         @Facet("BFacets.make(" +
                 "BFacets.make(" +
                    "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x11), " +
                    "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)" +
                 "), " +
                 "BFacets.makeBoolean(PanelbusToolkit.getText(\"contactmode.closed\"), PanelbusToolkit.getText(\"contactmode.open\"))" +
                 ")")
         }
         ),
         
         // noise filter
         @NiagaraProperty(
         name = "noiseFilter",
         type = "boolean",
         defaultValue = "false",
         facets = {
         @Facet("BFacets.make(" +
                 "BFacets.make(" +
                    "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x11), " +
                    "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(2)" +
                 "), " +
                 "BFacets.makeBoolean(PanelbusToolkit.getText(\"noisefilter.enabled\"), PanelbusToolkit.getText(\"noisefilter.disabled\"))" +
                 ")")
         }
         ),
         
         // send on delta
         @NiagaraProperty(
         name = "sendOnDelta",
         type = "double",
         defaultValue = "0",
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x12))")
         }  
         ),
         
         // offset
         @NiagaraProperty(
         name = "offset",
         type = "double",
         defaultValue = "0",
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x13))")
         }
         ),
         
         // sensor enable
         @NiagaraProperty(
         name = "sensorFail",
         type = "boolean",
         defaultValue = "true",
         facets = {
         @Facet("BFacets.make(" +
                 "BFacets.make(" +
                    "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x11), " +
                    "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1)" +
                 "), " +
                 "BFacets.makeBoolean(PanelbusToolkit.getText(\"sensorfail.invalid\"), PanelbusToolkit.getText(\"sensorfail.last\"))" +
                 ")")
         }
         )
})

public class BPanelbusAnalogInputConfig extends BPanelbusPointConfig
{
  // 0x10 is the property id of inputType; getPropTypeId returns it.
  protected static final int PROP_TYPE_ID = 0x10; // property Id for dynamic enum storage property 
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "inputType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>inputType</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getInputType
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setInputType
   */
  public static final Property inputType = newProperty(0, BDynamicEnum.DEFAULT, BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID)));
  
  /**
   * Get the <code>inputType</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#inputType
   */
  public BDynamicEnum getInputType() { return (BDynamicEnum)get(inputType); }
  
  /**
   * Set the <code>inputType</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#inputType
   */
  public void setInputType(BDynamicEnum v) { set(inputType, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "thermistorConversion"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>thermistorConversion</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getThermistorConversion
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setThermistorConversion
   */
  public static final Property thermistorConversion = newProperty(0, BPanelbusUnitConversion.metric, null);
  
  /**
   * Get the <code>thermistorConversion</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#thermistorConversion
   */
  public BPanelbusUnitConversion getThermistorConversion() { return (BPanelbusUnitConversion)get(thermistorConversion); }
  
  /**
   * Set the <code>thermistorConversion</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#thermistorConversion
   */
  public void setThermistorConversion(BPanelbusUnitConversion v) { set(thermistorConversion, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "contactMode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>contactMode</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getContactMode
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setContactMode
   */
  public static final Property contactMode = newProperty(0, false, BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x11), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)), BFacets.makeBoolean(PanelbusToolkit.getText("contactmode.closed"), PanelbusToolkit.getText("contactmode.open"))));
  
  /**
   * Get the <code>contactMode</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#contactMode
   */
  public boolean getContactMode() { return getBoolean(contactMode); }
  
  /**
   * Set the <code>contactMode</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#contactMode
   */
  public void setContactMode(boolean v) { setBoolean(contactMode, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "noiseFilter"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>noiseFilter</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getNoiseFilter
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setNoiseFilter
   */
  public static final Property noiseFilter = newProperty(0, false, BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x11), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(2)), BFacets.makeBoolean(PanelbusToolkit.getText("noisefilter.enabled"), PanelbusToolkit.getText("noisefilter.disabled"))));

  /**
   * Get the <code>noiseFilter</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#noiseFilter
   */
  public boolean getNoiseFilter() { return getBoolean(noiseFilter); }
  
  /**
   * Set the <code>noiseFilter</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#noiseFilter
   */
  public void setNoiseFilter(boolean v) { setBoolean(noiseFilter, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "sendOnDelta"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendOnDelta</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getSendOnDelta
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setSendOnDelta
   */
  public static final Property sendOnDelta = newProperty(0, 0, BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x12)));
  
  /**
   * Get the <code>sendOnDelta</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#sendOnDelta
   */
  public double getSendOnDelta() { return getDouble(sendOnDelta); }
  
  /**
   * Set the <code>sendOnDelta</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#sendOnDelta
   */
  public void setSendOnDelta(double v) { setDouble(sendOnDelta, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "offset"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>offset</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getOffset
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setOffset
   */
  public static final Property offset = newProperty(0, 0, BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x13)));
  
  /**
   * Get the <code>offset</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#offset
   */
  public double getOffset() { return getDouble(offset); }
  
  /**
   * Set the <code>offset</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#offset
   */
  public void setOffset(double v) { setDouble(offset, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "sensorFail"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sensorFail</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#getSensorFail
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#setSensorFail
   */
  public static final Property sensorFail = newProperty(0, true, BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x11), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1)), BFacets.makeBoolean(PanelbusToolkit.getText("sensorfail.invalid"), PanelbusToolkit.getText("sensorfail.last"))));
  
  /**
   * Get the <code>sensorFail</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#sensorFail
   */
  public boolean getSensorFail() { return getBoolean(sensorFail); }
  
  /**
   * Set the <code>sensorFail</code> property.
   * @see com.honeywell.panelbus.config.BPanelbusAnalogInputConfig#sensorFail
   */
  public void setSensorFail(boolean v) { setBoolean(sensorFail, v, null); }
  
  //endregion Property "sensorFail"
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusAnalogInputConfig.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  // Name of the dynamic invalid value property
  public static final String INVALID_VALUE_PROP_NAME = "invalidValue";
  
  // Facet key and value of the lexicon used for the I/O type tags
  public static final String FACET_LEXICON_KEY = "lexicon";
  public static final String FACET_LEXICON_VALUE = "clPanelBus";
  
  
  public BPanelbusAnalogInputConfig()
  {
  }
  
  
  /**
   * Constructor with input type.
   * @param inputType the type of this analog input config.
   */
  public BPanelbusAnalogInputConfig(BDynamicEnum inputType)
  {
    setInputType(inputType);
    // The baseline ordinal is recorded so that changed() can tell a real type switch from the
    // initial set.
    previousType = inputType.getOrdinal();
    
    // a single selectable type makes the inputType property readonly
    if (inputType.getRange().getOrdinals().length == 1)
      setFlags(BPanelbusAnalogInputConfig.inputType, getFlags(BPanelbusAnalogInputConfig.inputType) | 1);
    
    // The conversion baseline is recorded so that the first real change can be detected.
    _previousThermistorConversion = getThermistorConversion(); // migration
  }
  
  /**
   * Initialize previous conversion and type on startup.
   */
  @Override
  public void started() throws Exception
  {
    super.started();
    // The baselines are taken from the saved values, so only later edits count as changes in
    // changed().
    previousType = getInputType().getOrdinal(); // set base value
    _previousThermistorConversion = getThermistorConversion(); // migration
    // apply the sendOnDelta and offset ranges
    updatePropertyFacets(null, getPrecisionSetInFacets());
  }
  
  
  /**
   * Monitor property changed.
   * Update other properties to reflect current settings.
   * Update facets on input type change.
   * @param property the changed property.
   */
  @Override
  public void changed(Property property, Context cx)
  {
	// Changes are ignored until the component is running. started() sets the baselines, so changes
	// made while loading are not mistaken for user edits.
	if (!isRunning()) return;
    super.changed(property, cx); // call super
    
    if (property == inputType)
    {
      // A previousType of -1 means no baseline has been recorded yet. In that case a change is not
      // treated as a type switch, so the point facets are not overwritten.
      if (previousType != -1 && getInputType().getOrdinal() != previousType)
      {
        // input type has changed
        BFacets facets = makeDefaultFacets();
        if (!facets.isNull())
        {
          // Set the "point facets" default value to match the associated value of the new inputType:
          try
          {
            // This replaces the parent point's facets with the defaults for the new type. A
            // missing proxy ext or parent point is ignored, and the ranges below are still
            // updated.
            getPanelbusProxyExt().getParentPoint().setFacets(facets);
          }
          catch (Exception e) { /* keep going */ }
        }
        // The baseline is updated before the facets are recomputed so that the next change is
        // compared with this type.
        previousType = getInputType().getOrdinal();
        updatePropertyFacets(null, getPrecisionSetInFacets());
        // The invalidValue slot is re-evaluated because the type change may affect it. Passing
        // false means this step is skipped unless the component is running.
        updateDynamicProperties(false);
      }
    }
    else if (property == thermistorConversion)
    {
      // A null baseline means started() or the constructor has not run yet, and in that case the
      // point facets are left alone.
      if (_previousThermistorConversion != null && !getThermistorConversion().equals(_previousThermistorConversion))
      {
    	// thermistorConversion has changed
    	BFacets facets = makeDefaultFacets();
    	if (!facets.isNull())
    	{
    	  try 
    	  {
    		getPanelbusProxyExt().getParentPoint().setFacets(facets); // set point facets to facets
    	  } 
    	  catch (Exception e) { /* keep going */ }
    	}
    	// The new conversion becomes the baseline, and the sendOnDelta and offset limits are
    	// re-applied in the new units.
    	_previousThermistorConversion = getThermistorConversion();
    	updatePropertyFacets(null, getPrecisionSetInFacets());
      }
    }
    else if (property == sensorFail)
    {
      updateDynamicProperties(false);
    }
    
  } // changed
  
  
  /**
   * Add Invalid Value property if sensor fail is true.
   * Remove Invalid Value property if sensor fail is false.
   * @param calledByPointManager true if update property was called by the point manager.
   */
  @Override
  public void updateDynamicProperties(boolean calledByPointManager)
  {
    // The point manager may call this before the component is running. All other callers need the
    // component to be running.
    if (!calledByPointManager)
    {
      if (!isRunning()) return;
    }

    // add/remove invalidValue property as necessary
    if (shouldAddInvalidValueProperty())
    {
      // The slot is added only if it does not exist yet, so repeated calls never create
      // duplicates.
      if (get(INVALID_VALUE_PROP_NAME) == null)
      {
          // invalidValue is a dynamic double slot with precision 1 and a default of
          // BDouble.DEFAULT.
          this.add(
              INVALID_VALUE_PROP_NAME,
              BDouble.DEFAULT,
              0,
              BFacets.makeNumeric(1),
              null
          );
          
          // display name from the lexicon
          this.setDisplayName(
              getProperty(INVALID_VALUE_PROP_NAME),
              BFormat.make(PanelbusToolkit.getText("invalidValue")), null);
      }
    }
    else if (get(INVALID_VALUE_PROP_NAME) != null)
    {
      // remove invalid value slot by way of first setting a null
      // display name and then removing it.
      this.setDisplayName(
          getProperty(INVALID_VALUE_PROP_NAME), null, null);
      // The display name is cleared first, then the slot itself is removed.
      this.remove(INVALID_VALUE_PROP_NAME);
    }
    
  } // updateDynamicProperties
  
  
  /**
   * @return true if an analog input is configured to fail
   * with an invalid value.
   */
  protected boolean shouldAddInvalidValueProperty()
  {
    // Subclasses may override this to change when the invalidValue slot is present.
    return getSensorFail();
  }


  @Override
  public int getPropTypeId()
  {
    return PROP_TYPE_ID;
  }

  
  /**
   * @return the value format (0 to 3) of the current input type, 1 by default
   */
  @Override
  public int getFormat()
  {
    int format = 1; // default
    
    // The value format depends on the input type ordinal. Ordinals that are not listed keep the
    // default of 1.
    switch (getInputType().getOrdinal())
    {
      case 0:
      case 10:
      {
        format = 1; // boolean types
        break;
      }
      
      case 1:
      case 2:
      case 13:
      case 35:
      case 36:
      case 37:
      case 38:
      {
        format = 2; // voltage types
        break;
      }
      
      case 3:
      case 5:
      case 6:
      case 7:
      case 9:
      case 14:
      case 15:
      case 39:
      case 40:
      case 42:
      case 44:
      case 45:
      case 49:
      case 72:
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
      case 78:
      case 79:
      case 85:
      {
        format = 3; // thermistor types
        break;
      }
      
      // Ordinal 8 uses format 0 even though isThermistorType also includes it.
      case 8:
      {
        format = 0;
        break;
      }
      
      case 32:
      case 33:
      case 34:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 62:
      case 63:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      case 86:
      case 87:
      case 88:
      case 89:
      {
        format = 2; // custom sensor and other analog types
        break;
      }
      
      default:
        break;
    }
    
    return format;
    
  } // getFormat
  
  
  public double minSendOnDelta()
  {
    return 0;
  }
  
  
  public double maxSendOnDelta()
  {
    // Each english limit is the metric limit times 9/5 (25.5 * 9/5 = 45.9, 5.0 * 9/5 = 9.0), so a
    // value at the english limit still fits the metric wire range after scaleWriteValue.
    if (isEnglishUnits())
      return 45.9;
    else
      return 25.5;
  }
  
  
  public double minOffset()
  {
    if (isEnglishUnits())
      return -9.0;
    else
      return -5.0;
  }
  
  
  public double maxOffset()
  {
    if (isEnglishUnits())
      return 9.0;
    else
      return 5.0;
  }
  

  public boolean isEnglishUnits()
  {
    // Units count as english only for non-boolean, non-voltage inputs that have english conversion
    // selected. All other inputs use the metric limits whatever thermistorConversion is set to.
    return ( ( ! isBooleanType() ) && ( ! isVoltageType() ) && getThermistorConversion().equals(BPanelbusUnitConversion.english) );
    
  } // isEnglishUnits
  
  
  //-------------------------------------------------------------------------------------
  // overrides - custom facets
  //-------------------------------------------------------------------------------------
  
  @Override
  public BFacets makeDefaultFacets()
  {
    if ( ! isBooleanType() )
    {
      if( isThermistorType() )
      {
        if (getThermistorConversion().equals(BPanelbusUnitConversion.english))
        {
          // Thermistor units follow thermistorConversion, with precision 1.
          return BFacets.makeNumeric(BUnit.getUnit("fahrenheit"), 1);
        }
        else
        {
          return BFacets.makeNumeric(BUnit.getUnit("celsius"), 1);
        }
      }

      else
      {
        // Other analog types take their unit facets from the sensor tables by ordinal.
        return PanelbusSensorUnits.getDefaultSensorFacets(getInputType().getOrdinal());
      }
    }
    
    // boolean input types get no facets
    return BFacets.NULL;
    
  } // makeDefaultFacets
  
  
  // returns the precision facet of the parent point, or null
  private BInteger getPrecisionSetInFacets()
  {
    // This expects the grandparent to be a BControlPoint. Any other type there would throw
    // ClassCastException.
    if (null != getParent()) // parent is BPanelbusProxyExt
    {
      BControlPoint point = (BControlPoint)getParent().getParent(); // parent is BControlPoint
      if (null != point)
      {
        BFacets f = point.getFacets();
        // This returns null when the point has no precision facet.
        BInteger hh = (BInteger)f.getFacet(BFacets.PRECISION);
        return hh;
      }
    }
    
    return null;
    
  } // getPrecisionSetInFacets
  
  
  // returns the offset range facets based on the precision.
  public static BFacets getRangeOfOffsetBasedOnPrecision(BInteger hh)
  {
    // A missing precision facet is treated as precision 0.
    if (null == hh){
      return BFacets.makeNumeric(null, ZERO, MIN_VALUE_ZERO_PRECISION, MAX_VALUE_ZERO_PRECISION);
    }
    
    BFacets f;
    if( ZERO == hh.getInt() )
    {
      f = BFacets.makeNumeric(null, ZERO, MIN_VALUE_ZERO_PRECISION, MAX_VALUE_ZERO_PRECISION);
    }
    
    else if( ONE == hh.getInt() )
    {
      f = BFacets.makeNumeric(null, ONE, MIN_VALUE_ONE_PRECISION, MAX_VALUE_ONE_PRECISION);
    }
    
    else if( TWO == hh.getInt() )
    {
      f = BFacets.makeNumeric(null, TWO, MIN_VALUE_TWO_PRECISION, MAX_VALUE_TWO_PRECISION);
    }
    
    else if( THREE == hh.getInt() )
    {
      f = BFacets.makeNumeric(null, THREE, MIN_VALUE_THREE_PRECISION, MAX_VALUE_THREE_PRECISION);
    }
    
    else
    {
      // higher precisions use the range of precision 3
      f = BFacets.makeNumeric(null, THREE, MIN_VALUE_THREE_PRECISION, MAX_VALUE_THREE_PRECISION);
    }
    
    return f;
    
  } // getRangeOfOffsetBasedOnPrecision
  
  
  public void updatePropertyFacets(BPanelbusDeviceModel deviceModel, BInteger precision)
  {
    // The precision-1 range facets are merged into the existing slot facets, so the property id
    // facets are kept.
    setFacets(BPanelbusAnalogInputConfig.sendOnDelta, BFacets.make(getSlotFacets(BPanelbusAnalogInputConfig.sendOnDelta),
                                                          BFacets.makeNumeric(null, 1, minSendOnDelta(), maxSendOnDelta())));
    double v = getSendOnDelta();
    // A stored value outside the current unit range, for example after switching from english to
    // metric, is reset to 0 rather than clamped.
    if ((v < minSendOnDelta()) || (v > maxSendOnDelta())) setSendOnDelta(0);

    // the offset range is not applied to SnaponIO configs
    if (!(this instanceof BPBSnaponIOAnalogInputConfig))
    {
      // SnaponIO analog configs keep their own offset facets, so this range is only applied to
      // other configs.
      setFacets(
          BPanelbusAnalogInputConfig.offset,
          BFacets.make(getSlotFacets(BPanelbusAnalogInputConfig.offset),
              BFacets.makeNumeric(null, 1, minOffset(), maxOffset())));
      v = getOffset();
      if ((v < minOffset()) || (v > maxOffset()))
      {
        setOffset(0);
      }
    }
    
  } // updatePropertyFacets
  
  
  // The value is scaled to Celsius first, so the english range of -9.0 to 9.0 maps to -5.0 to
  // 5.0. Values outside it are sent as 0, otherwise in tenths, e.g. 2.3 gives 23.
  @Override
  public double getScaledOffsetValue(double propVal)
  {
    propVal = scaleWriteValue(propVal);
    
    // out of range values are sent as 0
    if (propVal < -5.0 || propVal > 5.0) propVal = 0;
    
    // sent in tenths
    return propVal * 10.0;
    
  }
  
  
  @Override
  public double getScaledSendOnDeltaValue(double propVal)
  {
    // The value is scaled to Celsius before the range check, so the english maximum of 45.9 maps
    // to 25.5. The result is then sent in tenths, e.g. 45.9 gives 25.5 gives 255.
    propVal = scaleWriteValue(propVal);
    
    // make sure the value is within the min and max
    if (propVal < 0 || propVal > 25.5) propVal = 0;
    
    // sent in tenths
    return propVal * 10.0;
  }
  
  
  //-------------------------------------------------------------------------------------
  // helpers
  //-------------------------------------------------------------------------------------
  
  public boolean isBooleanType()
  {
    int type = getInputType().getOrdinal();
    // Ordinals 0 and 10 are boolean types. They get no default facets and are never treated as
    // english units.
    return ((type == 0) || (type == 10));
  }
  
  
  public static BDynamicEnum makeAnalogTypes()
  {
    // Analog input types in order of appearance in the config file
    final int[] ordinalArray = {3, 15, 5, 8, 14, 7, 6, 9, 16, 1, 13, 2};
    
    final String[] tagArray = {
                    "analogInputType4",
                    "analogInputType11",
                    "analogInputType5",
                    "analogInputType7",
                    "analogInputType10",
                    "analogInputType6",
                    "analogInputType13",
                    "analogInputType8",
                    "analogInputType12",
                    "analogInputType2",
                    "analogInputType9",
                    "analogInputType3",
                    };
                    
    BEnumRange range = BEnumRange.make(null, ordinalArray, tagArray, ordinalArray.length, BFacets.make(FACET_LEXICON_KEY, FACET_LEXICON_VALUE));
    // The default is ordinal 3, which must be one of the ordinals in the range.
    return BDynamicEnum.make(3, range);
    
  } // makeAnalogTypes
  
  
  public static BDynamicEnum makeAnalogMixTypes()
  {
    // Analog input types in order of appearance in the config file
    final int[] ordinalArray = {3, 1, 13, 2};
    
    final String[] tagArray = {
                    "analogInputType4",
                    "analogInputType2",
                    "analogInputType9",
                    "analogInputType3",
                    };
                    
    BEnumRange range = BEnumRange.make(null, ordinalArray, tagArray, ordinalArray.length, BFacets.make(FACET_LEXICON_KEY, FACET_LEXICON_VALUE));
    return BDynamicEnum.make(3, range);
    
  } // makeAnalogMixTypes
  
  
  public static BDynamicEnum makeBooleanTypes()
  {
    final int[] ordinalArray = {0};
    final String[] tagArray = {"analogInputType1"};
    
    BEnumRange range = BEnumRange.make(null, ordinalArray, tagArray, ordinalArray.length, BFacets.make(FACET_LEXICON_KEY, FACET_LEXICON_VALUE));
    return BDynamicEnum.make(0, range);
    
  } // makeBooleanTypes
  
  
  public boolean isThermistorType()
  {
    int type = getInputType().getOrdinal();
    
    // Ordinal 16 counts as a thermistor here but is not listed in getFormat, so it gets the
    // default format 1.
    return type == 3 || type == 5 || type == 7 || type == 8 || type == 9 || type == 14 || type == 15 || type == 16
      || type == 6 || type == 39 || type == 40 || type == 42 || type == 44 || type == 45 || type == 49
      || type == 72 || type == 73 || type == 74 || type == 75 || type == 76 || type == 77 || type == 78
      || type == 79 || type == 85
      ;
  } // isThermistorType
  
  
  public boolean isVoltageType()
  {
    int type = getInputType().getOrdinal();
    
    return type == 1 || type == 2 || type == 13
      || type == 35 || type == 36 || type == 37 || type == 38
      ;
  }
  
  
  public boolean isCustomSensorType()
  {
    int type = getInputType().getOrdinal();
    return (type == 32 || type == 33 || type == 34);
    
  } // isCustomSensorType
  
  
  public boolean isCustomSensorResistiveType()
  {
    int type = getInputType().getOrdinal();
    return (type == 32);
    
  } // isCustomSensorResistiveType
  
  
  public boolean isCustomSensorVoltageType()
  {
    int type = getInputType().getOrdinal();
    return (type == 33);
    
  } // isCustomSensorVoltageType
  
  
  public boolean isCustomSensorCurrentType()
  {
    int type = getInputType().getOrdinal();
    return (type == 34);
    
  } // isCustomSensorCurrentType
  
  
  /**
   * Convert a value read from a point to a value in the UI.
   * The value to convert in internally in Celsius. 
   * The return value is converted to Fahrenheit if it is
   * english units.  Otherwise, the value is untouched.
   * @param value the Celsius value.
   * @return The double value in english or metric units.
   */
  public double convertReadValue(double value)
  {
    if (isThermistorType() && getThermistorConversion().equals(BPanelbusUnitConversion.english))
    {
      // For english thermistor types the stored Celsius reading is shown in Fahrenheit, e.g. 20.0
      // becomes 20 * 9 / 5 + 32 = 68.0. Other types pass through unchanged.
      value = (value * 9 / 5) + 32;
    }
    return value;
  }
  
  
  /**
   * Convert a value written to a point to an internal value.
   * The input value is in english or metric units.  If english,
   * the input value will be converted to Celsius.
   * @param value the english or metric value.
   * @return The double value converted to metric units.
   */
  public double convertWriteValue(double value)
  {
    if (isThermistorType() && getThermistorConversion().equals(BPanelbusUnitConversion.english))
    {
      // This is the inverse of convertReadValue, e.g. 68.0 becomes (68 - 32) * 5 / 9 = 20.0.
      // Doubles are used throughout, so 5 / 9 is not integer division.
      value = (value - 32) * 5 / 9;
    }
    return value;
  }
  
  
  /**
   * Scale a sendOnDelta or offset value depending on thermistorConversion's value.
   * For english thermistor types, a Fahrenheit difference is scaled to a Celsius difference.
   * @param value SOD or offset value.
   * @return The scaled SOD or offset value.
   */
  public double scaleWriteValue(double value)
  {
      if (isThermistorType() && getThermistorConversion().equals(BPanelbusUnitConversion.english))
      {
          // A difference has no 32-degree shift, so only the ratio applies, e.g. a 9.0 F delta
          // becomes 5.0 C.
          value = value * 5/9;
      }
      
      return value;
  }  
  
  
  //-------------------------------------------------------------------------------------
  // attributes
  //-------------------------------------------------------------------------------------
  
  private int previousType = -1; 
  private BPanelbusUnitConversion _previousThermistorConversion = null; // migration
  
  private static final int ZERO = 0;    // precision - no fractional values
  private static final int ONE = 1;     // precision - one     place after decimal /tenths
  private static final int TWO = 2;     // precision - two     places after decimal /hundredth
  private static final int THREE = 3;   // precision - three   places after decimal /thousands
  
  /** Offset range when precision is 0 */
  private static final int MIN_VALUE_ZERO_PRECISION = -32768;
  // These are the limits of a signed 16-bit value, divided by 10 for each extra decimal place,
  // e.g. precision 2 gives -327.68 to 327.67.
  private static final int MAX_VALUE_ZERO_PRECISION =  32767;
  
  /** Offset range when precision is 1 */
  private static final double MIN_VALUE_ONE_PRECISION = -3276.8;
  private static final double MAX_VALUE_ONE_PRECISION =  3276.7;
  
  /** Offset range when precision is 2 */
  private static final double MIN_VALUE_TWO_PRECISION = -327.68;
  private static final double MAX_VALUE_TWO_PRECISION =  327.67;
  
  /** Offset range when precision is 3 */
  private static final double MIN_VALUE_THREE_PRECISION = -32.768;
  // Precision 3 is the finest range. Higher precisions reuse it.
  private static final double MAX_VALUE_THREE_PRECISION =  32.767;
  
} // BPanelbusAnalogInputConfig
