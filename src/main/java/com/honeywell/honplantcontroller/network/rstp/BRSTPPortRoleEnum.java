/*
 * Defines the fixed set of seven spanning-tree port roles as a frozen enum, with int ordinals, one
 * shared instance per ordinal and lookups by ordinal or by tag. The port component uses its
 * DEFAULT as the starting value of each port role.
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
    @Range("unknown"),
    @Range("disabled"),
    @Range("root"),
    @Range("designated"),
    @Range("alternate"),
    @Range("backup"),
    @Range("master"),
  },
  defaultValue = "unknown"
)
public final class BRSTPPortRoleEnum extends BFrozenEnum {

  // Each constant equals the position of its tag in the range list above, so unknown is 0 and
  // master is 6; reordering only one side would mismatch tags and ordinals.
  public static final int UNKNOWN = 0;
  public static final int DISABLED = 1;
  public static final int ROOT = 2;
  public static final int DESIGNATED = 3;
  public static final int ALTERNATE = 4;
  public static final int BACKUP = 5;
  public static final int MASTER = 6;

  public static final BRSTPPortRoleEnum unknown = new BRSTPPortRoleEnum(UNKNOWN);
  public static final BRSTPPortRoleEnum disabled = new BRSTPPortRoleEnum(DISABLED);
  public static final BRSTPPortRoleEnum root = new BRSTPPortRoleEnum(ROOT);
  public static final BRSTPPortRoleEnum designated = new BRSTPPortRoleEnum(DESIGNATED);
  public static final BRSTPPortRoleEnum alternate = new BRSTPPortRoleEnum(ALTERNATE);
  public static final BRSTPPortRoleEnum backup = new BRSTPPortRoleEnum(BACKUP);
  public static final BRSTPPortRoleEnum master = new BRSTPPortRoleEnum(MASTER);

  public static BRSTPPortRoleEnum make(int ordinal)
  {
    // Looks the ordinal up in the range shared by all instances, reached through unknown; make(2)
    // returns root.
    return (BRSTPPortRoleEnum)unknown.getRange().get(ordinal, false);
  }

  public static BRSTPPortRoleEnum make(String tag)
  {
    // Looks the tag up in the same range, so make("designated") returns the instance with ordinal
    // 3.
    return (BRSTPPortRoleEnum)unknown.getRange().get(tag);
  }

  private BRSTPPortRoleEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BRSTPPortRoleEnum DEFAULT = unknown;

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRSTPPortRoleEnum.class);
}
