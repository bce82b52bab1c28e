/*
 * Holds a two-state status, normal or off-normal, as a frozen Niagara enum with ordinals 1 and 2
 * and normal as DEFAULT. The int constants build one shared instance each, and the make methods
 * resolve an ordinal or tag to those instances via the range of normal.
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
    @Range(value = "normal", ordinal = 1),
    @Range(value = "offNormal", ordinal = 2)
  }
)
public final class BOutOfRangeEnum3D
  extends BFrozenEnum
{
  public static final int NORMAL = 1;
  public static final int OFF_NORMAL = 2;

  public static final BOutOfRangeEnum3D normal = new BOutOfRangeEnum3D(NORMAL);
  public static final BOutOfRangeEnum3D offNormal = new BOutOfRangeEnum3D(OFF_NORMAL);

  public static BOutOfRangeEnum3D make(int ordinal)
  {
    // Example: make(2) returns offNormal; ordinal 0 has no entry.
    return (BOutOfRangeEnum3D)normal.getRange().get(ordinal, false);
  }

  public static BOutOfRangeEnum3D make(String tag)
  {
    return (BOutOfRangeEnum3D)normal.getRange().get(tag);
  }

  private BOutOfRangeEnum3D(int ordinal)
  {
    super(ordinal);
  }

//<editor-fold defaultstate="collapsed" desc=" TYPE ">
  public static final Type TYPE = Sys.loadType(BOutOfRangeEnum3D.class);

  public Type getType() { return TYPE; }
// </editor-fold>

  public static final BOutOfRangeEnum3D DEFAULT = normal ;

}
