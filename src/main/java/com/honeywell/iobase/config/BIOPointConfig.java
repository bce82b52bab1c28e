/*
 * Defines an abstract Niagara component that holds an IO point's configuration, together with the
 * integer codes used for analog inputs, outputs, digital inputs and universal point types. Most of
 * the codes are paired with a string name. Subclasses supply the property type id and the parent
 * check. The base class supplies a default format of 0, empty default facets, a shared icon and an
 * empty hook for dynamic properties. The config expects to sit under an IIOProxyExt parent, which
 * getProxyExt reaches by casting getParent().
 */
package com.honeywell.iobase.config;

import com.honeywell.iobase.point.IIOProxyExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for the configuration of an IO point, owned by an
 * {@link IIOProxyExt}.  Holds the input and output type codes.
 */
@NiagaraType
public abstract class BIOPointConfig
    extends BComponent {

    /**
     * Registers the class with the Niagara type system and is what getType returns, so each
     * subclass declares its own TYPE and overrides getType to report it.
     */
    public static final Type TYPE = Sys.loadType(BIOPointConfig.class);

    // Analog input type codes and their slot names
    public static final int ANALOG_INPUT_TYPE_1  = 0;  public static final String analogInputType1 = "analogInputType1";
    public static final int ANALOG_INPUT_TYPE_2  = 1;  public static final String analogInputType2 = "analogInputType2";
    /**
     * This name has no int constant of its own, unlike the other names in this group; the same
     * holds for analogInputType3_snapOn below.
     */
    public static final String analogInputType2_snapOn = "analogInputType2_snapOn";
    public static final int ANALOG_INPUT_TYPE_3  = 2;  public static final String analogInputType3 = "analogInputType3";
    public static final String analogInputType3_snapOn = "analogInputType3_snapOn";
    public static final int ANALOG_INPUT_TYPE_4  = 3;  public static final String analogInputType4 = "analogInputType4";
    /**
     * The values in this run are not contiguous: 4 is skipped, and 6 is assigned further down to
     * ANALOG_INPUT_TYPE_13, so the numeric order differs from the suffix order.
     */
    public static final int ANALOG_INPUT_TYPE_5  = 5;  public static final String analogInputType5 = "analogInputType5";
    public static final int ANALOG_INPUT_TYPE_6  = 7;  public static final String analogInputType6 = "analogInputType6";
    public static final int ANALOG_INPUT_TYPE_7  = 8;  public static final String analogInputType7 = "analogInputType7";
    public static final int ANALOG_INPUT_TYPE_8  = 9;  public static final String analogInputType8 = "analogInputType8";

    /**
     * The values jump from 9 to 13, so 11 and 12 have no constant in this family, and 10 belongs
     * to ANALOG_INPUT_TYPE_0A.
     */
    public static final int ANALOG_INPUT_TYPE_9  = 13;  public static final String analogInputType9 = "analogInputType9";
    public static final int ANALOG_INPUT_TYPE_10 = 14;  public static final String analogInputType10 = "analogInputType10";
    public static final int ANALOG_INPUT_TYPE_11 = 15;  public static final String analogInputType11 = "analogInputType11";
    public static final int ANALOG_INPUT_TYPE_12 = 16;  public static final String analogInputType12 = "analogInputType12";
    /**
     * This fills the gap at 6 between ANALOG_INPUT_TYPE_5 (5) and ANALOG_INPUT_TYPE_6 (7), so any
     * lookup by value must not assume that the suffixes ascend with the values.
     */
    public static final int ANALOG_INPUT_TYPE_13 = 6;  public static final String analogInputType13 = "analogInputType13";

    /**
     * From here on, each value equals its suffix read as hexadecimal, e.g. 2A is 42 and 3F is 63,
     * which gives a check for any constant added to this run.
     */
    public static final int ANALOG_INPUT_TYPE_0A = 10;  public static final String analogInputType0A = "analogInputType0A";
    public static final int ANALOG_INPUT_TYPE_20 = 32;  public static final String analogInputType20 = "analogInputType20";
    public static final int ANALOG_INPUT_TYPE_21 = 33;  public static final String analogInputType21 = "analogInputType21";
    public static final int ANALOG_INPUT_TYPE_22 = 34;  public static final String analogInputType22 = "analogInputType22";
    public static final int ANALOG_INPUT_TYPE_23 = 35;  public static final String analogInputType23 = "analogInputType23";
    public static final int ANALOG_INPUT_TYPE_24 = 36;  public static final String analogInputType24 = "analogInputType24";
    public static final int ANALOG_INPUT_TYPE_25 = 37;  public static final String analogInputType25 = "analogInputType25";
    public static final int ANALOG_INPUT_TYPE_26 = 38;  public static final String analogInputType26 = "analogInputType26";
    public static final int ANALOG_INPUT_TYPE_27 = 39;  public static final String analogInputType27 = "analogInputType27";
    public static final int ANALOG_INPUT_TYPE_28 = 40;  public static final String analogInputType28 = "analogInputType28";
    /**
     * Values 41 and 43 have no constant, so the run goes 40, then 42, 44 and 45.
     */
    public static final int ANALOG_INPUT_TYPE_2A = 42;  public static final String analogInputType2A = "analogInputType2A";
    public static final int ANALOG_INPUT_TYPE_2C = 44;  public static final String analogInputType2C = "analogInputType2C";
    public static final int ANALOG_INPUT_TYPE_2D = 45;  public static final String analogInputType2D = "analogInputType2D";

    /**
     * Values 46 to 48 are skipped, and 49 through 56 are consecutive.
     */
    public static final int ANALOG_INPUT_TYPE_31 = 49;  public static final String analogInputType31 = "analogInputType31";
    public static final int ANALOG_INPUT_TYPE_32 = 50;  public static final String analogInputType32 = "analogInputType32";
    public static final int ANALOG_INPUT_TYPE_33 = 51;  public static final String analogInputType33 = "analogInputType33";
    public static final int ANALOG_INPUT_TYPE_34 = 52;  public static final String analogInputType34 = "analogInputType34";
    public static final int ANALOG_INPUT_TYPE_35 = 53;  public static final String analogInputType35 = "analogInputType35";
    public static final int ANALOG_INPUT_TYPE_36 = 54;  public static final String analogInputType36 = "analogInputType36";

    public static final int ANALOG_INPUT_TYPE_37 = 55;  public static final String analogInputType37 = "analogInputType37";
    public static final int ANALOG_INPUT_TYPE_38 = 56;  public static final String analogInputType38 = "analogInputType38";

    /**
     * Values 57 to 61 are skipped between ANALOG_INPUT_TYPE_38 (56) and ANALOG_INPUT_TYPE_3E (62).
     */
    public static final int ANALOG_INPUT_TYPE_3E = 62;  public static final String analogInputType3E = "analogInputType3E";
    public static final int ANALOG_INPUT_TYPE_3F = 63;  public static final String analogInputType3F = "analogInputType3F";

    public static final int ANALOG_INPUT_TYPE_40 = 64;  public static final String analogInputType40 = "analogInputType40";

    public static final int ANALOG_INPUT_TYPE_41 = 65;  public static final String analogInputType41 = "analogInputType41";
    public static final int ANALOG_INPUT_TYPE_42 = 66;  public static final String analogInputType42 = "analogInputType42";
    public static final int ANALOG_INPUT_TYPE_43 = 67;  public static final String analogInputType43 = "analogInputType43";
    public static final int ANALOG_INPUT_TYPE_44 = 68;  public static final String analogInputType44 = "analogInputType44";
    public static final int ANALOG_INPUT_TYPE_45 = 69;  public static final String analogInputType45 = "analogInputType45";
    public static final int ANALOG_INPUT_TYPE_46 = 70;  public static final String analogInputType46 = "analogInputType46";
    public static final int ANALOG_INPUT_TYPE_47 = 71;  public static final String analogInputType47 = "analogInputType47";
    public static final int ANALOG_INPUT_TYPE_48 = 72;  public static final String analogInputType48 = "analogInputType48";
    public static final int ANALOG_INPUT_TYPE_49 = 73;  public static final String analogInputType49 = "analogInputType49";
    public static final int ANALOG_INPUT_TYPE_4A = 74;  public static final String analogInputType4A = "analogInputType4A";
    public static final int ANALOG_INPUT_TYPE_4B = 75;  public static final String analogInputType4B = "analogInputType4B";

    public static final int ANALOG_INPUT_TYPE_4C = 76;  public static final String analogInputType4C = "analogInputType4C";
    public static final int ANALOG_INPUT_TYPE_4D = 77;  public static final String analogInputType4D = "analogInputType4D";
    public static final int ANALOG_INPUT_TYPE_4E = 78;  public static final String analogInputType4E = "analogInputType4E";
    public static final int ANALOG_INPUT_TYPE_4F = 79;  public static final String analogInputType4F = "analogInputType4F";
    public static final int ANALOG_INPUT_TYPE_50 = 80;  public static final String analogInputType50 = "analogInputType50";

    public static final int ANALOG_INPUT_TYPE_51 = 81;  public static final String analogInputType51 = "analogInputType51";
    public static final int ANALOG_INPUT_TYPE_52 = 82;  public static final String analogInputType52 = "analogInputType52";
    public static final int ANALOG_INPUT_TYPE_53 = 83;  public static final String analogInputType53 = "analogInputType53";
    public static final int ANALOG_INPUT_TYPE_54 = 84;  public static final String analogInputType54 = "analogInputType54";
    public static final int ANALOG_INPUT_TYPE_55 = 85;  public static final String analogInputType55 = "analogInputType55";
    public static final int ANALOG_INPUT_TYPE_56 = 86;  public static final String analogInputType56 = "analogInputType56";




  /**
   * These are the last analog input codes; with the ones above they form an unbroken run from 64
   * to 89.
   */
  public static final int ANALOG_INPUT_TYPE_57  = 87;  public static final String analogInputType57 = "analogInputType57";
  public static final int ANALOG_INPUT_TYPE_58  = 88;  public static final String analogInputType58 = "analogInputType58";
  public static final int ANALOG_INPUT_TYPE_59  = 89;  public static final String analogInputType59 = "analogInputType59";

    // Output type codes and their slot names
    public static final int ANALOG_OUTPUT_TYPE_1 = 0;  public static final String analogOutputType1 = "analogOutputType1";
    /**
     * Output codes run from 0 to 10 without gaps, and the digital outputs 4, 9 and 10 share this
     * numbering with the analog ones. The values overlap the input codes, e.g. 0 is
     * ANALOG_INPUT_TYPE_1, ANALOG_OUTPUT_TYPE_1 and DIGITAL_INPUT_TYPE_0 alike, so a code has
     * meaning only together with its family.
     */
    public static final int ANALOG_OUTPUT_TYPE_2 = 1;  public static final String analogOutputType2 = "analogOutputType2";
    public static final int ANALOG_OUTPUT_TYPE_3 = 2;  public static final String analogOutputType3 = "analogOutputType3";
    public static final int ANALOG_OUTPUT_TYPE_4 = 3;  public static final String analogOutputType4 = "analogOutputType4";
    public static final int DIGITAL_OUTPUT_TYPE_5 = 4;  public static final String digitalOutputType5 = "digitalOutputType5";
    public static final int ANALOG_OUTPUT_TYPE_6 = 5;  public static final String analogOutputType6 = "analogOutputType6";
    public static final int ANALOG_OUTPUT_TYPE_7 = 6;  public static final String analogOutputType7 = "analogOutputType7";
    public static final int ANALOG_OUTPUT_TYPE_8 = 7;  public static final String analogOutputType8 = "analogOutputType8";

    public static final int ANALOG_OUTPUT_TYPE_9 = 8;  public static final String analogOutputType9 = "analogOutputType9";

    public static final int DIGITAL_OUTPUT_TYPE_10 = 9;  public static final String digitalOutputType10 = "digitalOutputType10";
    public static final int DIGITAL_OUTPUT_TYPE_11 = 10;  public static final String digitalOutputType11 = "digitalOutputType11";



    // Digital input type codes and their slot names
    public static final int DIGITAL_INPUT_TYPE_0 = 0;  public static final String digitalInputType0 = "digitalInputType0";
    /**
     * Digital input codes run from 0 to 3.
     */
    public static final int DIGITAL_INPUT_TYPE_1  = 1;  public static final String digitalInputType1 = "digitalInputType1";
    public static final int DIGITAL_INPUT_TYPE_2  = 2;  public static final String digitalInputType2 = "digitalInputType2";
    public static final int DIGITAL_INPUT_TYPE_3  = 3;  public static final String digitalInputType3 = "digitalInputType3";

    /**
     * This has the same value, 0, as UIO_ANALOG_INPUT_POINT_TYPE, so a comparison against one also
     * matches the other.
     */
    public static final int UIO_POINT_TYPE_PROPERTY = 0;
    public static final int UIO_ANALOG_INPUT_POINT_TYPE = 0;
    public static final int UIO_BINARY_INPUT_POINT_TYPE  = 1;
    /**
     * The universal point kinds use 0, 1 and 2.
     */
    public static final int UIO_OUTPUT_POINT_TYPE  = 2;

    /**
     * 255 lies outside every code range declared above, whose largest value is 89.
     */
    public static final int UNUSED_POINT_TYPE  = 255;

  /**
   * Get the instance of {@link Type} for this class.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Niagara creates components through a public no-argument constructor, and subclasses keep one
   * too, as BNullPointConfig does.
   */
  public BIOPointConfig() {}

  /**
   * Each concrete subclass reports the id of its property type; BNullPointConfig reports 0.
   */
  public abstract int getPropTypeId();

  public int getFormat()
  {
      // Subclasses may override this default of 0, since the method is not final.
      return 0;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  public BFacets makeDefaultFacets()
  {
    // Returns the empty facet set unless a subclass overrides the method.
    return BFacets.NULL;
  }

  /**
   * These are the keys for storing a property's id, index and length in a BFacets, shared as
   * constants so that every user spells them the same way.
   */
  public final static String PROPERTY_ID_FACET = "propertyId";
  public final static String PROPERTY_INDEX_FACET = "propertyIndex";
  public final static String PROPERTY_LENGTH_FACET = "propertyLength";

  public BIcon getIcon() { return icon; }
  /**
   * The icon is loaded once from a module resource and returned by getIcon for every instance
   * whose class does not override it.
   */
  public static final BIcon icon = BIcon.make("module://honBacnetIO/res/icons/config.png");




  /**
   * Does nothing in this class and does not read its flag; subclasses may override it.
   */
  public void updateDynamicProperties(boolean calledByPointManager)
  {
  }
  /**
   * Niagara consults isParentLegal when the component is placed, each subclass decides which
   * parents it accepts, and getProxyExt depends on that parent being an IIOProxyExt.
   */
  public abstract boolean isParentLegal(BComponent component);

  /**
   * The cast throws ClassCastException when the parent is not an IIOProxyExt, so call this only
   * once the config sits under a proxy extension.
   */
  public IIOProxyExt getProxyExt() { return (IIOProxyExt)getParent(); }





  
}
