package com.honeywell.iobase.config;

import com.honeywell.iobase.enums.BIOUnitConversion;
import com.honeywell.iobase.util.HonIOToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * BAnalogInputConfig contains the properties in the extension for the 
 * proxy point that control the functioning of the analog point on the 
 * device. It contains properties to set the Input Type, units 
 * conversion, offset, sensor fail, and send on delta. Additionally 
 * the extension contains a dynamic property that represents the value 
 * to be assigned to the point when its sensor fails.
 *
 */
@NiagaraType
@NiagaraProperties({
   
   // inputType holds the ordinal of the selected input type
   @NiagaraProperty(
     name="inputType",
     type="BDynamicEnum",
     defaultValue="BDynamicEnum.DEFAULT",
     facets=@Facet(value="BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID))")
     
   ),
   
   @NiagaraProperty(
     name="thermistorConversion",
     type="BIOUnitConversion",
     defaultValue="BIOUnitConversion.metric"
   ),
   @NiagaraProperty(
     name="contactMode",
     type="boolean",
     defaultValue="false",
     facets={
       @Facet(name="BIOPointConfig.PROPERTY_ID_FACET", value="BInteger.make(0x11)"),
       @Facet(name="BIOPointConfig.PROPERTY_INDEX_FACET", value="BInteger.make(0)"),
       @Facet(value="BFacets.makeBoolean(HonIOToolkit.getText(\"contactmode.closed\"),HonIOToolkit.getText(\"contactmode.disabled\"))")
     }
   ),
   @NiagaraProperty(
     name="noiseFilter",
     type="boolean",
     defaultValue="false",
     facets={
       @Facet(name="BIOPointConfig.PROPERTY_ID_FACET", value="BInteger.make(0x11)"),
       @Facet(name="BIOPointConfig.PROPERTY_INDEX_FACET", value="BInteger.make(2)"),
       @Facet(value="BFacets.makeBoolean(HonIOToolkit.getText(\"noisefilter.closed\"),HonIOToolkit.getText(\"noisefilter.disabled\"))")
     }
   ),
   @NiagaraProperty(
     name="sendOnDelta",
     type="double",
     defaultValue="0",
     facets={
      @Facet(value="BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x12))")
     }
   ),
   @NiagaraProperty(
     name="offset",
     type="double",
     defaultValue="0",
     facets={
       @Facet(value="BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x13))")
     }
   ),  
   @NiagaraProperty(
     name="sensorFail",
     type="boolean",
     defaultValue="true",
     facets={
       @Facet(name="BIOPointConfig.PROPERTY_ID_FACET", value="BInteger.make(0x11)"),
       @Facet(name="BIOPointConfig.PROPERTY_INDEX_FACET", value="BInteger.make(1)"),       
       @Facet(value="BFacets.makeBoolean(HonIOToolkit.getText(\"sensorfail.invalid\"),HonIOToolkit.getText(\"sensorfail.last\"))")   
     }
   )
   
})
public abstract class BAnalogInputConfig
   extends BIOPointConfig
{
   /**
   * Property id used for the input type.
   **/
   protected static final int PROP_TYPE_ID = 0x10;

  /** Slot for the input type  **/
   public static final Property inputType = newProperty( 0, BDynamicEnum.DEFAULT,
               BFacets.make("propertyId", BInteger.make(PROP_TYPE_ID)));

   /**
    * Get the inputType property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#inputType
    */
   public BDynamicEnum getInputType() { return (BDynamicEnum)get(inputType); }

   /**
    * Set the inputType property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#inputType
    */
   public void setInputType(BDynamicEnum v) { set(inputType, v, null); }
  
   
   // Carries no property-id facet, unlike the other config slots, so it selects only the unit
   // system used for conversion, facets and ranges.
   public static final Property thermistorConversion = newProperty(0, BIOUnitConversion.metric,
      null);
      
   public BIOUnitConversion getThermistorConversion() 
   { 
      return (BIOUnitConversion)get(thermistorConversion); 
   }

   public void setThermistorConversion(BIOUnitConversion v) 
   { 
      set(thermistorConversion, v, null); 
   }
   
  /** 
   * Slot for the contact mode property.
   * -- True is closed, false is disabled. 
   **/
   public static final Property contactMode = newProperty(0, false,
    BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(0x11)),
                 BFacets.make("propertyIndex", BInteger.make(0))),
                 BFacets.makeBoolean(HonIOToolkit.getText("contactmode.closed"),HonIOToolkit.getText("contactmode.disabled")))
                 
   );
  
   /**
    * Get the contactMode property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#contactMode
    */
   public boolean getContactMode() { return getBoolean(contactMode); }

   /**
    * Set the contactMode property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#contactMode
    */
   public void setContactMode(boolean v) { setBoolean(contactMode, v, null); }
  
  
  /** 
   * Slot for noise filter, boolean
   * -- True is closed, false is disabled. 
   **/
   public static final Property noiseFilter = newProperty(0, false,
    BFacets.make(BFacets.make(BFacets.make("propertyId", BInteger.make(0x11)),
                 BFacets.make("propertyIndex", BInteger.make(2))),
                 BFacets.makeBoolean(HonIOToolkit.getText("noisefilter.closed"),HonIOToolkit.getText("noisefilter.disabled")))
   
   );
  
   /**
    * Get the noiseFilter property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#noiseFilter
    */
   public boolean getNoiseFilter() { return getBoolean(noiseFilter); }

   /**
    * Set the noiseFilter property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#noiseFilter
    */
   public void setNoiseFilter(boolean v) { setBoolean(noiseFilter, v, null); }

   /**
   * Slot for the send on delta value.
   **/
   public static final Property sendOnDelta = newProperty( 0, 0,
      BFacets.make("propertyId", BInteger.make(0x12))
                   
   );
   
  /**
    * Get the sendOnDelta property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#sendOnDelta
    */
   public double getSendOnDelta() { return getDouble(sendOnDelta); }

   /**
    * Set the sendOnDelta property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#sendOnDelta
    */
   public void setSendOnDelta(double v) { setDouble(sendOnDelta, v, null); }
   
   
   /**
   * Slot for the offset value.
   **/
   public static final Property offset = newProperty( 0, 0,
      BFacets.make("propertyId", BInteger.make(0x13))
               
   );

   /**
    * Get the offset property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#offset
    */
   public double getOffset() { return getDouble(offset); }

   /**
    * Set the offset property.
    * @see com.honeywell.iobase.config.BAnalogInputConfig#offset
    */
   public void setOffset(double v) { setDouble(offset, v, null); }
   
   
   /** 
    * Slot for the sensor fail property.
    * -- True is invalid, false is last. 
    **/
   public static final Property sensorFail = newProperty( 0, true, BFacets.make(
      BFacets.make(BFacets.make("propertyId", BInteger.make(0x11)),
      BFacets.make("propertyIndex", BInteger.make(1))),
      BFacets.makeBoolean(HonIOToolkit.getText("sensorfail.invalid"),HonIOToolkit.getText("sensorfail.last")))
   );
   
  /**
   * Get the sensorFail property.
   * @see com.honeywell.iobase.config.BAnalogInputConfig#sensorFail
   */
   public boolean getSensorFail() { return getBoolean(sensorFail); }

  /**
   * Set the sensorFail property.
   * @see com.honeywell.iobase.config.BAnalogInputConfig#sensorFail
   */
  public void setSensorFail(boolean v) { setBoolean(sensorFail, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalogInputConfig.class);

//////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////

   /** Default constructor. */
   protected BAnalogInputConfig()
   {
   }

   /** Construct with an initial input type. */
   protected BAnalogInputConfig(BDynamicEnum types)
   {
      // The input type is set before previousType is recorded, so the changed() callback this set
      // may raise still sees previousType as -1 and does not reset the parent point's facets
      // during construction.
      setInputType(types);
      previousType = types.getOrdinal();

      // If we started with only one choice, we should only be able to read the property
      if(types.getRange().getOrdinals().length == 1)
         setFlags(inputType, getFlags(inputType) | Flags.READONLY);

      // Captured after the default is in place so a later change of thermistorConversion can be
      // detected against it.
      previousThermistorConversion = getThermistorConversion();
   }

//////////////////////////////////////////////////////////////////////////
// Facets
//////////////////////////////////////////////////////////////////////////

   public void started() 
     throws Exception
   {
     // Previous values are refreshed after start because values loaded from the station may differ
     // from those seen by the constructor.
     super.started();
     
     // Record the current values
     previousType = getInputType().getOrdinal();
     previousThermistorConversion = getThermistorConversion();
     
     // Reapplies sendOnDelta and offset ranges for the loaded unit system and resets any value
     // that falls outside them.
     updatePropertyFacets();
   }
   
   public void changed(Property prop, Context context) 
   {
      super.changed(prop,context);
      if(prop == inputType)
      {
         // A previousType of -1 means no baseline has been recorded yet, so the first assignment
         // never overwrites the parent point's facets.
         if(previousType != -1 && getInputType().getOrdinal() != previousType)
         {
            BFacets facets = makeDefaultFacets();
            // Boolean input types return BFacets.NULL, so the parent point keeps whatever facets
            // it already has.
            if(!facets.isNull())
            {
              try
              {
                // Failures are swallowed, so a config without a proxy ext or parent point still
                // updates its own state below.
                getProxyExt().getParentPoint().setFacets(facets);
              } 
              catch(Exception e)  
              {

              }
            }
            // The baseline is updated even if the facet write failed, so the same change is not
            // applied twice.
            previousType = getInputType().getOrdinal();
            // Ranges depend on the input type through isEnglishUnits(), so they are recomputed
            // after every type change.
            updatePropertyFacets();
         }
      }
      else if(prop == thermistorConversion)
      {
         // Same pattern as for inputType: only a real change from the recorded value rewrites the
         // parent facets and ranges.
         if(previousThermistorConversion != null && !getThermistorConversion().equals(previousThermistorConversion))
         {
            BFacets facets = makeDefaultFacets();
            if(!facets.isNull())
            {
              try
              {
                getProxyExt().getParentPoint().setFacets(facets);
              } 
              catch(Exception e)  
              {

              }
            }
            previousThermistorConversion = getThermistorConversion();
            updatePropertyFacets();
         }
      }
      else if(prop == sensorFail)
      {
        // Keeps the invalidValue slot present exactly while sensorFail is true.
        updateDynamicProperties();
      }
   }
   
  /**
   * Adds the dynamic invalidValue property while sensorFail is set,
   * and removes it otherwise.
   */  
   public void updateDynamicProperties()
   {
     if(getSensorFail())
     {
       // The guard makes the add idempotent; adding a slot that already exists would fail.
       if(get(INVALID_VALUE_PROP) == null)
       {
         // A fresh invalidValue starts at BDouble.DEFAULT and is displayed with one decimal place.
         add(INVALID_VALUE_PROP,BDouble.DEFAULT,0,BFacets.makeNumeric(1),null);
         setDisplayName(getProperty(INVALID_VALUE_PROP),BFormat.make("Invalid Value"),null);
       } 
     }
     else
     {
        if(get(INVALID_VALUE_PROP) != null)
        {
          remove(INVALID_VALUE_PROP);
        }
     }
   }
   
   /** Override to return the appropriate point type as an int */
   public int getPropTypeId(){ return PROP_TYPE_ID; }
   
   /** Override to return the mininum send on delta */
   public double minSendOnDelta()
   {
      double MIN_SEND_ON_DELTA = 0.0;
      return MIN_SEND_ON_DELTA;
   }

   
   /** Override to return the max send on delta */
   public double maxSendOnDelta()
   {
       // The English limit is 9/5 of the metric one (25.5 × 1.8 = 45.9), so both limits describe
       // the same temperature span.
       final double MAX_SEND_ON_DELTA_ENGLISH_UNIT = 45.9;
       final double MAX_SEND_ON_DELTA_OTHER_UNIT = 25.5;

       if(this.isEnglishUnits())
      {
         return MAX_SEND_ON_DELTA_ENGLISH_UNIT;
      }
      else
      {
         return MAX_SEND_ON_DELTA_OTHER_UNIT;
      }
   }

   
   /** Override to return the minimum offset */
   public double minOffset()
   {
      // The English offset limits are likewise 9/5 of the metric ones (5 × 1.8 = 9), since an
      // offset is a temperature difference.
      final double MIN_OFFSET_ENGLISH_UNIT = -9.0;
      final double MIN_OFFSET_OTHER_UNIT = -5.0;

      if(this.isEnglishUnits())
      {
         return MIN_OFFSET_ENGLISH_UNIT; 
      }
      else
      {
         return MIN_OFFSET_OTHER_UNIT;
      }
   }

   
   /** Override to return the max offset */
   public double maxOffset()
   {
      final double MAX_OFFSET_ENGLISH_UNIT = 9.0;
      final double MAX_OFFSET_OTHER_UNIT = 5.0;

      if(this.isEnglishUnits())
      {
         return MAX_OFFSET_ENGLISH_UNIT;
      }
      else
      {
         return MAX_OFFSET_OTHER_UNIT;
      }
   }

   /** This returns true if the value and offset need to be converted from metric to english */
   public boolean isEnglishUnits()
   { 
      // Boolean and voltage types never use English units, even when thermistorConversion is
      // english.
      if(isBooleanType())
      {
         return false;
      }
      else if(isVoltageType())
      {
         return false;
      }
      else
      {
         // Applies to every type that is neither boolean nor voltage, not only those listed in
         // isThermistorType().
         return this.getThermistorConversion().equals(BIOUnitConversion.english); 
      }
   }

   /** Override to make facets dependent on thermistor conversion value and the point type */
   public BFacets makeDefaultFacets()
   {
      if(isBooleanType())
      {
         return BFacets.NULL;
      }
      else if(isVoltageType())
      {
         // Voltage types are shown as a percentage from 0 to 100 with no decimals.
         return BFacets.makeNumeric(BUnit.getUnit("percent"),0,0.0,100.0); 
      }
      else
      {
         if(this.getThermistorConversion().equals(BIOUnitConversion.english))
         {
           return BFacets.makeNumeric(BUnit.getUnit("fahrenheit"),1);
         }
         else
         {
           return BFacets.makeNumeric(BUnit.getUnit("celsius"),1);
         }
      } 
   }

   /** Updates the sendOnDelta and offset facets and resets values that are out of range */
   public void updatePropertyFacets()
   {
      // The range facets are merged over the existing slot facets, so the propertyId facet is
      // kept.
      setFacets(sendOnDelta, BFacets.make(getSlotFacets(sendOnDelta), BFacets.makeNumeric(null,1, minSendOnDelta(), maxSendOnDelta())));
      setFacets(offset, BFacets.make(getSlotFacets(offset), BFacets.makeNumeric(null,1, minOffset(), maxOffset())));
      
      double sod = getSendOnDelta();
      // An out-of-range value is reset to 0.0 rather than clamped; for example, a sendOnDelta of
      // 40 becomes 0.0 after switching from English to metric, because 40 exceeds 25.5.
      if(sod < minSendOnDelta() || sod > maxSendOnDelta())
      {
         setSendOnDelta(0.0);
      }
      sod = getOffset();
      if(sod < minOffset() || sod > maxOffset())
      {
         setOffset(0.0);
      }
   }
   
   public boolean isBooleanType()
   {
      int type = getInputType().getOrdinal();
      // Ordinals 0 and 10 are treated as boolean input types.
      if(type == 0 || type == 10)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public boolean isThermistorType()
   {
     int type = getInputType().getOrdinal();
     // The ordinal lists here, in isBooleanType() and in isVoltageType() must stay consistent with
     // the input-type range supplied by subclasses.
     if(type == 3 || type == 5 || type == 7 || type == 8 || type == 9 || type == 14 || type == 15 || type == 16)
     {
         return true;
     }
     else
     {
         if(type == 6 || type == 39 || type == 40 || type == 42 || type == 44 || type == 45 || type == 49)
         {
             return true;
         }
         if(type == 72 || type == 73 || type == 74 || type == 75 || type == 76 || type == 77 || type == 78 || type == 79 || type == 85)
         {
             return true;
         }
         return false;
     }
   }

   public boolean isVoltageType()
   {
      int type = getInputType().getOrdinal();
      if(type == 1 || type == 2 || type == 13)
      {
         return true;
      }
      else
      {
         if(type == 35 || type == 36 || type == 37 || type == 38)
         {
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   public double convertReadValue(double value)
   {
      // Converts a device reading in Celsius to Fahrenheit; for example, 20 becomes 20 × 9/5 + 32
      // = 68.
      if(isThermistorType() && getThermistorConversion().equals(BIOUnitConversion.english))
      {
         return (value * 9.0/5.0) + 32.0;
      }
      else
      {
         return value;
      }
   }

   public double convertWriteValue(double value)
   {
      if(isThermistorType() && getThermistorConversion().equals(BIOUnitConversion.english))
      {
         // Inverse of convertReadValue; for example, 68 °F becomes (68 − 32) × 5/9 = 20 °C.
         return (value - 32.0) * 5.0/9.0;
      }
      else
      {
         return value;
      }
   }
   
   public double scaleWriteValue(double value)
   {
      if(isThermistorType() && getThermistorConversion().equals(BIOUnitConversion.english))
      {
         // Converts a temperature difference, so the 32 offset is not applied; for example, a
         // delta of 9 °F becomes 5 °C.
         return (value * 5.0/9.0);
      }
      else
      {
         return value;
      }
   }
   
   // -1 means no baseline yet; changed() ignores inputType changes until one is recorded.
   private int previousType = -1;
   // A null value means no baseline yet; changed() ignores conversion changes while it is null.
   private BIOUnitConversion previousThermistorConversion = null;
   
   private final static String INVALID_VALUE_PROP = "invalidValue";

   
}
