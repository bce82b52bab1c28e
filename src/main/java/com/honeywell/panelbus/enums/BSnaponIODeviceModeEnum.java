/*
 * Declares a Niagara frozen enum for a snap-on I/O device mode, with normal (0), outOfBox (1) and
 * overridden (2), and normal as the default.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * No ordinals are given, so they follow listing order; the int constants below depend on that
 * order being kept.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("normal"),
    @Range("outOfBox"),
    @Range("overridden"),
  }
)
public final class BSnaponIODeviceModeEnum
  extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int OUT_OF_BOX = 1;
  public static final int OVERRIDDEN = 2;

  public static final BSnaponIODeviceModeEnum normal = new BSnaponIODeviceModeEnum(NORMAL);
  public static final BSnaponIODeviceModeEnum outOfBox = new BSnaponIODeviceModeEnum(OUT_OF_BOX);
  public static final BSnaponIODeviceModeEnum overridden = new BSnaponIODeviceModeEnum(OVERRIDDEN);

  public static BSnaponIODeviceModeEnum make(int ordinal)
  {
    // normal is used only to reach the range shared by all three members.
    return (BSnaponIODeviceModeEnum)normal.getRange().get(ordinal, false);
  }

  public static BSnaponIODeviceModeEnum make(String tag)
  {
    return (BSnaponIODeviceModeEnum)normal.getRange().get(tag);
  }

  private BSnaponIODeviceModeEnum(int ordinal) { super(ordinal); }

  // DEFAULT is declared after normal, so it refers to an instance that already exists when it is
  // initialized.
  public static final BSnaponIODeviceModeEnum DEFAULT = normal;

  @Override public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSnaponIODeviceModeEnum.class);

}
