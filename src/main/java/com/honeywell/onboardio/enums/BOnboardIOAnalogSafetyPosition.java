/*
 * Frozen enum of the positions an analog point can take for safety, keyed by the ordinals 0, 50,
 * 100 and -1 rather than a dense 0-based run; make finds instances by ordinal or tag, and DEFAULT
 * is position 0.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum class defines the safety positions possible for analog points
 */
public final class BOnboardIOAnalogSafetyPosition extends BFrozenEnum
{

  public static final int POSITION_0 = 0;
  public static final int POSITION_50 = 50;
  public static final int POSITION_100 = 100;
  /**
   * The remain position uses the negative ordinal -1, which sits outside the numeric sequence of
   * the other three.
   */
  public static final int POSITION_REMAIN = -1;
  
  public static final BOnboardIOAnalogSafetyPosition position_0 = new BOnboardIOAnalogSafetyPosition(0);
  public static final BOnboardIOAnalogSafetyPosition position_50 = new BOnboardIOAnalogSafetyPosition(50);
  public static final BOnboardIOAnalogSafetyPosition position_100 = new BOnboardIOAnalogSafetyPosition(100);
  public static final BOnboardIOAnalogSafetyPosition position_remain = new BOnboardIOAnalogSafetyPosition(-1);

   /**
    * Lookup is by ordinal value, not by index: make(50) gives position_50, while make(1) matches
    * no member.
    */
   public static BOnboardIOAnalogSafetyPosition make(int ordinal)
   {
      return (BOnboardIOAnalogSafetyPosition)position_0.getRange().get(ordinal, false);
   }
   
   public static BOnboardIOAnalogSafetyPosition make(String tag)
   {
      return (BOnboardIOAnalogSafetyPosition)position_0.getRange().get(tag);
   }

  private BOnboardIOAnalogSafetyPosition(int ordinal)
  {
    super(ordinal);
  }
  
  public static final BOnboardIOAnalogSafetyPosition DEFAULT = position_0;
  
  @Override
  public Type getType() { return TYPE; }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOAnalogSafetyPosition.class);
}
