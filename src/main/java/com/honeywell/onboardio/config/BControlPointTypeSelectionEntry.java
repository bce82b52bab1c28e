package com.honeywell.onboardio.config;

import com.honeywell.onboardio.enums.BOnboardIOCharacteristicEnum;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;

import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Pairs one control point type with the characteristics allowed for it; both live as component
 * properties so they persist with the configuration.
 */
public class BControlPointTypeSelectionEntry
  extends BComponent
{
  
  // /////////////////////////////////////////////////////////////////
  // Properties
  // /////////////////////////////////////////////////////////////////

  /**
   *  Slot for the <code>controlPointType</code> property.
   */
  public static final Property controlPointType = newProperty(0, BOnboardIOControlPointType.analogInput, null);

  /**
   * @return the value of the <code>controlPointType</code> property.
   * @see #controlPointType
   */
  public BOnboardIOControlPointType getControlPointType() { return (BOnboardIOControlPointType)get(controlPointType); }

  /**
   * Set the <code>controlPointType</code> property.
   * @see #controlPointType
   */
  public void setControlPointType(BOnboardIOControlPointType v) { set(controlPointType, v, null); }

  /**
   *  Slot for the <code>characteristics</code> property.
   */
  public static final Property characteristics = newProperty(0, new BVector(), null);

  /**
   * @return the value of the <code>characteristics</code> property.
   * @see #characteristics
   */
  public BVector getCharacteristics() { return (BVector)get(characteristics); }

  /**
   * Set the <code>characteristics</code> property.
   * @see #characteristics
   */
   public void setCharacteristics(BVector v) { set(characteristics, v, null); }

   // /////////////////////////////////////////////////////////////////
  // Type
  // /////////////////////////////////////////////////////////////////

   @Override
   public Type getType()
   {
      return TYPE;
   }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BControlPointTypeSelectionEntry.class);

 // /////////////////////////////////////////////////////////////////
 // Constructor(s)
 // /////////////////////////////////////////////////////////////////

  /**
   * Default constructor
   */
  public BControlPointTypeSelectionEntry()
  {
  }
  
  /**
   * Constructor with initialization values
   */
  public BControlPointTypeSelectionEntry(BOnboardIOControlPointType controlPointType, BVector characteristics)
  {
    // The setters run through the property framework, so the new values fire changes like any
    // later edit would.
    this.setControlPointType(controlPointType);
    this.setCharacteristics(characteristics);
  }

  /**
   * Only children of BOnboardIOCharacteristicEnum type are returned, so other kinds of children in
   * the vector are skipped; an empty vector gives an empty array.
   */
  public BOnboardIOCharacteristicEnum[] getCharacteristicEnums()
  {
    return (BOnboardIOCharacteristicEnum[])this.getCharacteristics().getChildren(BOnboardIOCharacteristicEnum.class);
  }

  
}
