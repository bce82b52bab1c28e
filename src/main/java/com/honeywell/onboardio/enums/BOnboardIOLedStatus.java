/*
 * Frozen enum of three LED states, off, red and blinking, with ordinals 0 to 2; make resolves an
 * ordinal or tag to the shared instance through the enum range, and DEFAULT is off.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIOLedStatus extends BFrozenEnum
{
  public static final int OFF = 0;
  public static final int RED = 1;
  public static final int BLINKING = 2;

  public static final BOnboardIOLedStatus off = new BOnboardIOLedStatus(OFF);
  public static final BOnboardIOLedStatus red = new BOnboardIOLedStatus(RED);
  public static final BOnboardIOLedStatus blinking = new BOnboardIOLedStatus(BLINKING);

  /**
   * Any ordinal outside 0 to 2 matches no member; off only serves as the entry point to the range.
   */
  public static BOnboardIOLedStatus make(int ordinal)
  {
    return (BOnboardIOLedStatus) off.getRange().get(ordinal, false);
  }

  public static BOnboardIOLedStatus make(String tag)
  {
    return (BOnboardIOLedStatus) off.getRange().get(tag);
  }

  private BOnboardIOLedStatus(int ordinal)
  {
    super(ordinal);
  }

  public static final BOnboardIOLedStatus DEFAULT = off;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOLedStatus.class);
}
