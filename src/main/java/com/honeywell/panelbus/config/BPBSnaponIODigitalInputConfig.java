package com.honeywell.panelbus.config;

import com.honeywell.panelbus.enums.BBILedModeEnum;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.point.BPBSnaponIOCounterInputProxyExt;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
         // override configuration properties
         @NiagaraProperty(
         name = "ledBehavior",
         type = "boolean",
         defaultValue = "true",
         flags = 5,
         override = true
         ),

         @NiagaraProperty(
         name = "ledBehaviorSnapOn",
         type = "BBILedModeEnum",
         defaultValue = "BBILedModeEnum.DEFAULT",
         facets = {
         @Facet("BFacets.make(" +
                 "BFacets.make(" +
                    "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(33), " +
                    "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1), " +
                    "BPanelbusPointConfig.PROPERTY_LENGTH_FACET, BInteger.make(2)" +
                 "))")
         }
         ),
         
         @NiagaraProperty(
         // point name string
         name = "pointName",
         type = "BString",
         defaultValue = "BString.DEFAULT",
         flags = 4,
         facets = {
         @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(POINT_NAME_ID))")
         }
         )
})


/**
 * A Snapon IO digital input hardware point's configuration.
 *
 */
public class BPBSnaponIODigitalInputConfig extends BPanelbusDigitalInputConfig
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ledBehavior"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>ledBehavior</code> property. This property
   * is hidden and readonly.
   * @see com.honeywell.panelbus.config.BPanelbusDigitalInputConfig#getLedBehavior
   * @see com.honeywell.panelbus.config.BPanelbusDigitalInputConfig#setLedBehavior
   */
  public static final Property ledBehavior = newProperty(5, true, null);
  
////////////////////////////////////////////////////////////////
// Property "ledBehaviorSnapOn"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>ledBehaviorSnapOn</code> property.
   * Active LED mode state
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#getLedBehaviorSnapOn
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#setLedBehaviorSnapOn
   */
  public static final Property ledBehaviorSnapOn = newProperty(0, BBILedModeEnum.DEFAULT, BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x21), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1), BPanelbusPointConfig.PROPERTY_LENGTH_FACET, BInteger.make(2))));
  
  /**
   * Get the <code>ledBehaviorSnapOn</code> property.
   * Active LED mode state
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#ledBehaviorSnapOn
   */
  public BBILedModeEnum getLedBehaviorSnapOn() { return (BBILedModeEnum)get(ledBehaviorSnapOn); }
  
  /**
   * Set the <code>ledBehaviorSnapOn</code> property.
   * Active LED mode state
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#ledBehaviorSnapOn
   */
  public void setLedBehaviorSnapOn(BBILedModeEnum v) { set(ledBehaviorSnapOn, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "pointName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pointName</code> property.
   * point name string
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#getPointName
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#setPointName
   */
  public static final Property pointName = newProperty(4, BString.DEFAULT, BFacets.make("propertyId", BInteger.make(47)));
  
  /**
   * Get the <code>pointName</code> property.
   * point name string
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#pointName
   */
  public String getPointName() { return getString(pointName); }
  
  /**
   * Set the <code>pointName</code> property.
   * point name string
   * @see com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig#pointName
   */
  public void setPointName(String v) { setString(pointName, v, null); }
  
  //endregion Property "pointName"
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPBSnaponIODigitalInputConfig.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  // Panelbus property ids
  public static final int ALARM_VALUE_ID = 35;
  // This must stay equal to the literal 47 in the pointName slot facets.
  public static final int POINT_NAME_ID = 47;
  
  public BPBSnaponIODigitalInputConfig()
  {
  }
  
  
  /**
   * Constructor with digital type.
   * @param inputType the type of this digital input config.
   */
  public BPBSnaponIODigitalInputConfig(BDynamicEnum inputType)
  {
    super(inputType);
  }
  
  
  @Override
  public void updatePropertyFacets(BPanelbusDeviceModel deviceModel)
  {
    // A null model falls back to the stored one. If that is also null, no facets are changed at
    // all.
    if (deviceModel == null)
    {
      deviceModel = getDeviceModel();
      if (deviceModel == null)
      {
        return;
      }
      
    }
    // hide ledBehaviorSnapOn for counter inputs, show it otherwise
    BComplex ext = getParent();
    // Counter inputs do not use the LED mode property. Flag 4 is set to hide it and cleared again
    // when the parent is some other ext.
    if (ext instanceof BPBSnaponIOCounterInputProxyExt)
    {
      PanelbusToolkit.skipConfigFacets(this, ledBehaviorSnapOn, true);
      setFlags(ledBehaviorSnapOn, getFlags(ledBehaviorSnapOn) | Flags.HIDDEN);
    }
    else
    {
      PanelbusToolkit.skipConfigFacets(this, ledBehaviorSnapOn, false);
      setFlags(ledBehaviorSnapOn, getFlags(ledBehaviorSnapOn) & ~Flags.HIDDEN);
    }
    
    // hide ledBehavior configuration property
    PanelbusToolkit.skipConfigFacets(this, ledBehavior, true);
    
    // pointName property is only shown for devices with a display
    if (PanelbusToolkit.isDeviceWithDisplay(deviceModel))
    {
      setFlags(pointName, getFlags(pointName) & ~Flags.HIDDEN); // show pointName property
      PanelbusToolkit.skipConfigFacets(this, pointName, false); // show pointName property
    }
    else
    {
      setFlags(pointName, getFlags(pointName) | Flags.HIDDEN); // hide pointName property
      PanelbusToolkit.skipConfigFacets(this, pointName, true); // hide pointName property
    }
    
  } // updatePropertyFacets
  
  
  // the pointName property uses the extended Panelbus point property handling
  @Override
  protected boolean usePanelbusPointPropertyExtended(int propertyId)
  {
    boolean usePanelbusPointPropertyExtended = false;
    
    // Only POINT_NAME_ID (47) uses the extended point property handling. Any other id returns
    // false.
    switch (propertyId)
    {
      case POINT_NAME_ID:
        usePanelbusPointPropertyExtended = true;
        break;
      default:
        break;
    }
    return usePanelbusPointPropertyExtended;
    
  } // usePanelbusPointPropertyExtended
  
  
  /**
   * Create an enum range facet which limits the selectable enumerations
   * to those associated with a boolean value.
   * @return A dynamic enum with boolean type range.
   */
  public static BDynamicEnum makeBooleanTypes()
  {
    // The boolean choices are ordinals 0 and 2, and the default is 0. Tags line up with the
    // ordinals by index.
    final int[] ordinalArray = {0, 2};
    final String[] tagArray = {"digitalInputType0", "digitalInputType2"};
    
    BEnumRange range = BEnumRange.make(null, ordinalArray, tagArray, ordinalArray.length, 
      BFacets.make("lexicon", "clPanelBus"));
    return BDynamicEnum.make(0, range);
    
  } // makeBooleanTypes
  
  
  /**
   * Create an enum range facet which limits the selectable enumerations
   * to those associated with a counter.
   * @return A dynamic enum with counter type range.
   */
  public static BDynamicEnum makeCounterTypes()
  {
    // The counter choices are ordinals 1 and 3, and the default is 1, which must be in the range.
    final int[] ordinalArray = {1, 3};
    final String[] tagArray = {"digitalInputType1", "digitalInputType3"};
    
    BEnumRange range = BEnumRange.make(null, ordinalArray, tagArray, ordinalArray.length, 
      BFacets.make("lexicon", "clPanelBus"));
    return BDynamicEnum.make(1, range);
    
  } // makeCounterTypes
  
} // BPBSnaponIODigitalInputConfig
