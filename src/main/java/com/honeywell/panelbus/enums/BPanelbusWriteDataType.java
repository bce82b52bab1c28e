/*
 * Declares a Niagara frozen enum naming three kinds of write data: cert (0), config (1) and
 * customSensorCurve (2), with cert as the default.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ordinals are set explicitly here, so each int constant below must keep the same value as its
 * Range entry or make(int) will return the wrong member.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "cert", ordinal = 0),
    @Range(value = "config", ordinal = 1),
    @Range(value = "customSensorCurve", ordinal = 2),
  }
)
public final class BPanelbusWriteDataType
  extends BFrozenEnum
{
  public static final int CERT = 0;
  public static final int CONFIG = 1;
  public static final int CUSTOM_SENSOR_CURVE = 2;

  public static final BPanelbusWriteDataType cert = new BPanelbusWriteDataType(CERT);
  public static final BPanelbusWriteDataType config = new BPanelbusWriteDataType(CONFIG);
  public static final BPanelbusWriteDataType customSensorCurve = new BPanelbusWriteDataType(CUSTOM_SENSOR_CURVE);

  public static BPanelbusWriteDataType make(int ordinal)
  {
    // The lookup goes through the range shared by all members; cert is just a convenient instance
    // to reach it.
    return (BPanelbusWriteDataType)cert.getRange().get(ordinal, false);
  }

  public static BPanelbusWriteDataType make(String tag)
  {
    return (BPanelbusWriteDataType)cert.getRange().get(tag);
  }

  private BPanelbusWriteDataType(int ordinal) { super(ordinal); }

  public static final BPanelbusWriteDataType DEFAULT = cert;

  @Override public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusWriteDataType.class);

}
