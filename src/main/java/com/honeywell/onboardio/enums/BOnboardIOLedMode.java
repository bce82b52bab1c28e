/*
 * Frozen enum of three LED modes with ordinals 0 to 2; make resolves an ordinal or tag to the
 * shared instance through the enum range, and DEFAULT is offRed, ordinal 0.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIOLedMode extends BFrozenEnum
{
  public static final int OFF_RED = 0;
  public static final int OFF_BLINKING = 1;
  public static final int OFF_RED_BLINKING = 2;

  /**
   * Each instance takes the int constant of the matching name, so OFF_RED_BLINKING and
   * offRedBlinking both stand for ordinal 2.
   */
  public static final BOnboardIOLedMode offRed = new BOnboardIOLedMode(
      OFF_RED);
  public static final BOnboardIOLedMode offBlinking = new BOnboardIOLedMode(
      OFF_BLINKING);
  public static final BOnboardIOLedMode offRedBlinking = new BOnboardIOLedMode(
      OFF_RED_BLINKING);

  public static BOnboardIOLedMode make(int ordinal)
  {
    return (BOnboardIOLedMode) offRed.getRange().get(ordinal, false);
  }

  public static BOnboardIOLedMode make(String tag)
  {
    return (BOnboardIOLedMode) offRed.getRange().get(tag);
  }

  private BOnboardIOLedMode(int ordinal)
  {
    super(ordinal);
  }

  public static final BOnboardIOLedMode DEFAULT = offRed;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOLedMode.class);

}
