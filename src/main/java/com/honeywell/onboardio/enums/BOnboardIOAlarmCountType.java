/*
 * Frozen enum listing three alarm counter kinds, with ordinals 0 to 2 that the int constants
 * mirror; make resolves an ordinal or tag back to the shared instance through the enum range, and
 * DEFAULT is the open alarm counter.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIOAlarmCountType defines the types of alarm counters
 */
public final class BOnboardIOAlarmCountType extends BFrozenEnum
{

  /**
   * Each int constant must equal the ordinal passed to the matching instance below, so code that
   * switches on getOrdinal stays in step with the enum.
   */
  public static final int OPEN_ALARM_COUNT = 0;
  public static final int IN_ALARM_COUNT = 1;
  public static final int UNACKED_ALARM_COUNT = 2;

  public static final BOnboardIOAlarmCountType openAlarmCount = new BOnboardIOAlarmCountType(0);
  public static final BOnboardIOAlarmCountType inAlarmCount = new BOnboardIOAlarmCountType(1);
  public static final BOnboardIOAlarmCountType unackedAlarmCount = new BOnboardIOAlarmCountType(2);

   public static BOnboardIOAlarmCountType make(int ordinal)
   {
      return (BOnboardIOAlarmCountType)openAlarmCount.getRange().get(ordinal, false);
   }
   
   public static BOnboardIOAlarmCountType make(String tag)
   {
      return (BOnboardIOAlarmCountType)openAlarmCount.getRange().get(tag);
   }

  private BOnboardIOAlarmCountType(int ordinal)
  {
    super(ordinal);
  }
  
  public static final BOnboardIOAlarmCountType DEFAULT = openAlarmCount;
  
  @Override
  public Type getType() { return TYPE; }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOAlarmCountType.class);
  
}
