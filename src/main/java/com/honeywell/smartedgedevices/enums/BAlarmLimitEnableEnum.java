/*
 * Models four alarm-limit modes as a frozen Niagara enum with ordinals 1 to 4 and no entry at 0.
 * Each mode is one shared instance built from its int ordinal, and both make methods map an
 * ordinal or tag back to those instances through the type's range, so callers can compare by
 * identity or switch on the ordinal.
 */
package com.honeywell.smartedgedevices.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraEnum
(
  range =
  {
        @Range(value = "disable", ordinal = 1),
        @Range(value = "lowLimitEnable", ordinal = 2),
        @Range(value = "highLimitEnable", ordinal = 3),
        @Range(value = "lowAndHighLimitEnable", ordinal = 4)
  }
)
public final class BAlarmLimitEnableEnum
  extends BFrozenEnum
{
  // These must match the annotation ordinals, because the instances are built from these values
  // and lookups go through the annotated range.
  public static final int DISABLE = 1;
  public static final int LOW_LIMIT_ENABLE = 2;
  public static final int HIGH_LIMIT_ENABLE = 3;
  public static final int LOW_AND_HIGH_LIMIT_ENABLE = 4;

  public static final BAlarmLimitEnableEnum disable = new BAlarmLimitEnableEnum(DISABLE);
  public static final BAlarmLimitEnableEnum lowLimitEnable = new BAlarmLimitEnableEnum(LOW_LIMIT_ENABLE);
  public static final BAlarmLimitEnableEnum highLimitEnable = new BAlarmLimitEnableEnum(HIGH_LIMIT_ENABLE);
  public static final BAlarmLimitEnableEnum lowAndHighLimitEnable = new BAlarmLimitEnableEnum(LOW_AND_HIGH_LIMIT_ENABLE);

  public static BAlarmLimitEnableEnum make(int ordinal)
  {
    // Example: make(3) returns highLimitEnable.
    return (BAlarmLimitEnableEnum)disable.getRange().get(ordinal, false);
  }

  public static BAlarmLimitEnableEnum make(String tag)
  {
    return (BAlarmLimitEnableEnum)disable.getRange().get(tag);
  }

  private BAlarmLimitEnableEnum(int ordinal)
  {
    super(ordinal);
  }

// <editor-fold defaultstate="collapsed" desc=" TYPE ">
  public static final Type TYPE = Sys.loadType(BAlarmLimitEnableEnum.class);

  public Type getType() { return TYPE; }
// </editor-fold>

  public static final BAlarmLimitEnableEnum DEFAULT = disable;

}
