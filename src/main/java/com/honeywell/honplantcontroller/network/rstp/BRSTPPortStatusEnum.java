/*
 * Defines three spanning-tree port states as a frozen enum in the same shape as the role enum,
 * with discarding as the default and the starting value of every port status.
 */
package com.honeywell.honplantcontroller.network.rstp;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("discarding"),
    @Range("learning"),
    @Range("forwarding"),
  },
  defaultValue = "discarding"
)
public final class BRSTPPortStatusEnum extends BFrozenEnum {

  // Ordinals follow the range order: discarding 0, learning 1, forwarding 2.
  public static final int DISCARDING = 0;
  public static final int LEARNING = 1;
  public static final int FORWARDING = 2;

  public static final BRSTPPortStatusEnum discarding = new BRSTPPortStatusEnum(DISCARDING);
  public static final BRSTPPortStatusEnum learning = new BRSTPPortStatusEnum(LEARNING);
  public static final BRSTPPortStatusEnum forwarding = new BRSTPPortStatusEnum(FORWARDING);

  public static BRSTPPortStatusEnum make(int ordinal)
  {
    return (BRSTPPortStatusEnum)discarding.getRange().get(ordinal, false);
  }

  public static BRSTPPortStatusEnum make(String tag)
  {
    // make("learning") resolves through the range reached via discarding and returns the instance
    // with ordinal 1.
    return (BRSTPPortStatusEnum)discarding.getRange().get(tag);
  }

  private BRSTPPortStatusEnum(int ordinal)
  {
    super(ordinal);
  }

  // Declared after discarding, so the static initializer has already built that instance when this
  // line runs.
  public static final BRSTPPortStatusEnum DEFAULT = discarding;

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRSTPPortStatusEnum.class);
}
