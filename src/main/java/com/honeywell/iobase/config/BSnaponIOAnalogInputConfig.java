/*
 * Configuration for analog input points that carry display settings: an LED mode, a display sensor
 * id, a display unit id and a hidden point name, each tagged with its own property id facet.
 * Construction hands the chosen input-type enum to BAnalogInputConfig. updatePropertyFacets lets
 * the parent adjust its facets first, then locks or unlocks ledMode according to the inherited
 * boolean-type check. Static factories build the two input-type enums, analog or boolean, that
 * callers pass to the constructor.
 */
package com.honeywell.iobase.config;

import com.honeywell.iobase.enums.BAILedModeEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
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
@NiagaraProperties(
{
    @NiagaraProperty(name = "ledMode", type = "BAILedModeEnum", defaultValue = "BAILedModeEnum.DEFAULT"
        , facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIOAnalogInputConfig.LED_MODE_ID))"))
  , @NiagaraProperty(name = "displaySensorId", type = "BString", defaultValue = "BString.DEFAULT"
      , facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIOAnalogInputConfig.DISPLAY_SENSOR_ID))"))
  , @NiagaraProperty(name = "displayUnitId", type = "BString", defaultValue = "BString.DEFAULT"
      , facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIOAnalogInputConfig.DISPLAY_UNIT_ID))"))
  , @NiagaraProperty (name = "pointName", type = "BString", defaultValue = "BString.DEFAULT", flags = Flags.HIDDEN
      , facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIOAnalogInputConfig.POINT_NAME_ID))"))
})
//For points that include display properties, like on a space sensor style device
public abstract class BSnaponIOAnalogInputConfig extends BAnalogInputConfig
{
//region Properties
    //<editor-fold defaultstate="collapsed" desc="BAILedModeEnum ledMode">
    public static final int HIGH_LIMIT_ID = 0x14;
    public static final int LOW_LIMIT_ID = 0x15;
    // These ids are placed in each property's propertyId facet, and the annotation facets refer to
    // the same constants by class name, so both must stay in step when an id changes.
    public static final int LED_MODE_ID = 0x16;
    public static final int DISPLAY_SENSOR_ID = 0x17;
    public static final int DISPLAY_UNIT_ID = 0x18;
    public static final int POINT_NAME_ID = 0x1F;
    // The id 0x16 travels in the facet rather than in the property name, so the property can be
    // renamed without changing the id it carries.
    public static final Property ledMode = newProperty(0, BAILedModeEnum.DEFAULT,
        BFacets.make("propertyId", BInteger.make(LED_MODE_ID)));

    public BAILedModeEnum getLedMode() { return (BAILedModeEnum) get(ledMode); }
    
    public void setLedMode(BAILedModeEnum v) { set(ledMode, v, null); }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="BString displaySensorId">
    public static final Property displaySensorId = newProperty(0, BString.DEFAULT, 
        BFacets.make("propertyId",BInteger.make(DISPLAY_SENSOR_ID)));

    public String getDisplaySensorId() { return getString(displaySensorId); }

    public void setDisplaySensorId(String v) { setString(displaySensorId, v, null); }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="BString displayUnitId">
    public static final Property displayUnitId = newProperty(0, BString.DEFAULT, 
      BFacets.make("propertyId",BInteger.make(DISPLAY_UNIT_ID)));

    public String getDisplayUnitId() { return getString(displayUnitId); }

    public void setDisplayUnitId(String v) { setString(displayUnitId, v, null); }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="BString pointName">
    public static final Property pointName = newProperty(Flags.HIDDEN, BString.DEFAULT,
        BFacets.make("propertyId", BInteger.make(POINT_NAME_ID)));

    // pointName is HIDDEN, so it is kept and read through these accessors but not shown in the
    // property sheet.
    public String getPointName() { return getString(pointName); }

    public void setPointName(String v) { setString(pointName, v, null); }
    //</editor-fold>
//endregion Properties

     
//region Type 
    @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnaponIOAnalogInputConfig.class);
//endregion Type 
  

//region Constructors
  //added no arg constructor for serialization
  protected BSnaponIOAnalogInputConfig()
  {}
  
  // The given enum sets the initial input type; its range limits the types a user can choose
  // later.
  protected BSnaponIOAnalogInputConfig(BDynamicEnum types)
  {
    super(types);
  }
//endregion Constructors
    
//region Methods    
  @Override
  public void updatePropertyFacets()
  {
    // The parent runs first so it can set its own flags before ledMode is changed here; the
    // ledMode flag chosen below is the final one.
    super.updatePropertyFacets();
    
    //LED mode is only editable for boolean input types
    if (isBooleanType())
    {
      // Masking out READONLY alone keeps any other flags on ledMode, such as HIDDEN, that were set
      // elsewhere.
      setFlags(ledMode, getFlags(ledMode) & ~Flags.READONLY);
    } 
    else
    {
      // OR-ing READONLY in is idempotent, so calling this method again for an analog type leaves
      // the flags unchanged.
      setFlags(ledMode, getFlags(ledMode) | Flags.READONLY);
    }
  }
//endregion Methods
    
//region Miscellaneous
      //<editor-fold defaultstate="collapsed" desc="BDynamicEnum makeAnalogTypes">
  public static BDynamicEnum makeAnalogTypes()
  {
    // ordinals and tags are parallel arrays: entry i of one pairs with entry i of the other, so
    // 0x2C maps to "analogInputType2C" and 0x09 to "analogInputType8". Both hold 56 entries, and
    // an insert or removal must be made at the same index in both arrays.
    int[] ordinals = { 0x2C, 0x09, 0x10, 0x07, 0x4C, 0x55, 0x4F, 0x0F, 0x4E, 0x03, 
                       0x2D, 0x48, 0x49, 0x4A, 0x27,
                       0x05, 0x08, 0x4B, 0x0E, 0x31,
                       0x01, 0x0D, 0x02, 0x32, 0x33,
                       0x34, 0x35, 0x36, 0x59, 0x56,
                       0x57, 0x58, 0x23, 0x25, 0x26,
                       0x24, 0x50, 0x51, 0x52, 0x53,
                       0x54, 0x37, 0x38, 0x3E, 0x3F,
                       0x40, 0x41, 0x42, 0x43, 0x44,
                       0x45, 0x46, 0x47, 0x20, 0x21,
                       0x22 };
    String[] tags = { "analogInputType2C", "analogInputType8", "analogInputType12",  "analogInputType6", "analogInputType4C", "analogInputType55", "analogInputType4F", "analogInputType11", "analogInputType4E", "analogInputType4",
                      "analogInputType2D", "analogInputType48", "analogInputType49", "analogInputType4A", "analogInputType27",
                      "analogInputType5",  "analogInputType7", "analogInputType4B", "analogInputType10", "analogInputType31",
                      "analogInputType2_snapOn", "analogInputType9", "analogInputType3_snapOn", "analogInputType32", "analogInputType33",
                      "analogInputType34", "analogInputType35", "analogInputType36", "analogInputType59", "analogInputType56",
                      "analogInputType57", "analogInputType58", "analogInputType23", "analogInputType25", "analogInputType26",
                      "analogInputType24", "analogInputType50", "analogInputType51", "analogInputType52", "analogInputType53",
                      "analogInputType54", "analogInputType37", "analogInputType38", "analogInputType3E", "analogInputType3F",
                      "analogInputType40", "analogInputType41", "analogInputType42", "analogInputType43", "analogInputType44",
                      "analogInputType45", "analogInputType46", "analogInputType47", "analogInputType20", "analogInputType21",
                      "analogInputType22" };

    // The default ordinal 3 must be one of the listed ordinals; 0x03 sits at index 9, so the enum
    // starts on "analogInputType4". The lexicon facet names the lexicon that supplies the display
    // text for the tags.
    return BDynamicEnum.make(3, BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "honIOBase")));
  }

  public static BDynamicEnum makeBooleanTypes()
  {
    int[] ordinals = { 0, 0x0A };
    String[] tags = { "analogInputType1", "analogInputType0A" };
    // The boolean range has two entries, and ordinal 0 is chosen as the default, so a new boolean
    // point starts on "analogInputType1".
    return BDynamicEnum.make(0, BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "honIOBase")));
  }
  //</editor-fold>
//endregion
}
