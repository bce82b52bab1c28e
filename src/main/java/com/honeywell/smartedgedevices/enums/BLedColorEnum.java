/*
 * Defines two LED modes, color and neutral, as a frozen Niagara enum with ordinals 1 and 2, where
 * colorMode is the DEFAULT. Each mode is a single shared instance, and the make methods map an
 * ordinal or tag back to it through the range read from colorMode.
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
    @Range(value = "colorMode", ordinal = 1),
    @Range(value = "neutralMode", ordinal = 2)
  }
)
public final class BLedColorEnum
  extends BFrozenEnum
{
  public static final int COLOR_MODE = 1;
  public static final int NEUTRAL_MODE = 2;

  public static final BLedColorEnum colorMode = new BLedColorEnum(COLOR_MODE);
  public static final BLedColorEnum neutralMode = new BLedColorEnum(NEUTRAL_MODE);


  public static BLedColorEnum make(int ordinal)
  {
    // Example: make(2) returns neutralMode; ordinal 0 names no mode here.
    return (BLedColorEnum)colorMode.getRange().get(ordinal, false);
  }

  public static BLedColorEnum make(String tag)
  {
    return (BLedColorEnum)colorMode.getRange().get(tag);
  }

  private BLedColorEnum(int ordinal)
  {
    super(ordinal);
  }

// <editor-fold defaultstate="collapsed" desc=" TYPE ">
  public static final Type TYPE = Sys.loadType(BLedColorEnum.class);

  public Type getType() { return TYPE; }
// </editor-fold>

  public static final BLedColorEnum DEFAULT = colorMode;

}
