/*
 * Declares a Niagara frozen enum for four device-status write functions whose ordinals run from 32
 * to 35. The ordinal itself carries the function number, so these values cannot be renumbered from
 * zero.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ordinals start at 32, not 0, so make(0) through make(31) find no member of this range.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "writeChallengeData", ordinal = 32),
    @Range(value = "writeConfigurationVersion", ordinal = 33),
    @Range(value = "writeDisplayConfig", ordinal = 34),
    @Range(value = "writeLostCommConfig", ordinal = 35),
  }
)
public final class BPanelbusWriteDeviceStatusFunction
  extends BFrozenEnum
{
  // Each constant must equal the ordinal in its Range entry; for example, WRITE_DISPLAY_CONFIG is
  // 34 and matches "writeDisplayConfig".
  public static final int WRITE_CHALLENGE_DATA = 32;
  public static final int WRITE_CONFIGURATION_VERSION = 33;
  public static final int WRITE_DISPLAY_CONFIG = 34;
  public static final int WRITE_LOST_COMM_CONFIG = 35;

  public static final BPanelbusWriteDeviceStatusFunction writeChallengeData = new BPanelbusWriteDeviceStatusFunction(WRITE_CHALLENGE_DATA);
  public static final BPanelbusWriteDeviceStatusFunction writeConfigurationVersion = new BPanelbusWriteDeviceStatusFunction(WRITE_CONFIGURATION_VERSION);
  public static final BPanelbusWriteDeviceStatusFunction writeDisplayConfig = new BPanelbusWriteDeviceStatusFunction(WRITE_DISPLAY_CONFIG);
  public static final BPanelbusWriteDeviceStatusFunction writeLostCommConfig = new BPanelbusWriteDeviceStatusFunction(WRITE_LOST_COMM_CONFIG);

  public static BPanelbusWriteDeviceStatusFunction make(int ordinal)
  {
    // writeChallengeData is used only to reach the shared range; the lookup works for any of the
    // four ordinals.
    return (BPanelbusWriteDeviceStatusFunction)writeChallengeData.getRange().get(ordinal, false);
  }

  public static BPanelbusWriteDeviceStatusFunction make(String tag)
  {
    return (BPanelbusWriteDeviceStatusFunction)writeChallengeData.getRange().get(tag);
  }

  private BPanelbusWriteDeviceStatusFunction(int ordinal) { super(ordinal); }

  // DEFAULT is ordinal 32, declared after writeChallengeData so that static initialization has
  // already created that instance.
  public static final BPanelbusWriteDeviceStatusFunction DEFAULT = writeChallengeData;

  @Override public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusWriteDeviceStatusFunction.class);

}
