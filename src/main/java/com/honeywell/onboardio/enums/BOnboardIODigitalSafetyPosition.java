/*
 * Frozen enum of the states a digital point can take for safety: inactive (0), active (1) and
 * remain (-1); make resolves ordinals and tags through the enum range, and DEFAULT is inactive.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum class defines the safety positions possible for digital points
 */
public final class BOnboardIODigitalSafetyPosition extends BFrozenEnum
{
  
  public static final int POSITION_INACTIVE = 0;
  public static final int POSITION_ACTIVE = 1;
  /**
   * Remain uses ordinal -1, the same value as the remain position of the analog safety enum, while
   * the other two run up from 0.
   */
  public static final int POSITION_REMAIN = -1;
  
  public static final BOnboardIODigitalSafetyPosition position_inactive = new BOnboardIODigitalSafetyPosition(0);
  public static final BOnboardIODigitalSafetyPosition position_active = new BOnboardIODigitalSafetyPosition(1);
  public static final BOnboardIODigitalSafetyPosition position_remain = new BOnboardIODigitalSafetyPosition(-1);

   /**
    * make(-1) returns position_remain, since lookup is by ordinal value and not by position in
    * declaration order.
    */
   public static BOnboardIODigitalSafetyPosition make(int ordinal)
   {
      return (BOnboardIODigitalSafetyPosition)position_inactive.getRange().get(ordinal, false);
   }
   
   public static BOnboardIODigitalSafetyPosition make(String tag)
   {
      return (BOnboardIODigitalSafetyPosition)position_inactive.getRange().get(tag);
   }

  private BOnboardIODigitalSafetyPosition(int ordinal)
  {
    super(ordinal);
  }

  public static final BOnboardIODigitalSafetyPosition DEFAULT = position_inactive;

  @Override
  public Type getType() { return TYPE; }

  /**
   * The type for this class
   */
  public static final Type TYPE  = Sys.loadType(BOnboardIODigitalSafetyPosition.class);
  
}
