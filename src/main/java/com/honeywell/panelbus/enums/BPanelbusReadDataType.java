/*
 * Names the kinds of data that can be read, cert, config, custom sensor curve and log data, as a
 * frozen enum whose ordinals are the hex codes held in the int constants. The make methods turn a
 * code or tag into the shared constant, with cert as DEFAULT.
 */
package com.honeywell.panelbus.enums;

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
    @Range( value = "cert",                 ordinal = 0 ),
    @Range( value = "config",               ordinal = 1 ),
    @Range( value = "customSensorCurve",    ordinal = 2 ),
    @Range( value = "logData",              ordinal = 128 )
  }
)
public final class BPanelbusReadDataType extends BFrozenEnum
{
    public static final int CERT = 0x00;
    
    public static final int CONFIG = 0x01;
    
    public static final int CUSTOM_SENSOR_CURVE = 0x02;
    // 0x80 is 128, matching the logData Range. Codes 3 to 127 have no entry, so make(0x80) returns
    // logData while make(3) gives none of these constants.
    public static final int LOG_DATA= 0x80;

    public static final BPanelbusReadDataType cert                  = new BPanelbusReadDataType(CERT);
    public static final BPanelbusReadDataType config                = new BPanelbusReadDataType(CONFIG);
    public static final BPanelbusReadDataType customSensorCurve     = new BPanelbusReadDataType(CUSTOM_SENSOR_CURVE);
    public static final BPanelbusReadDataType logData          = new BPanelbusReadDataType(LOG_DATA);

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusReadDataType make(int ordinal)
    {
      // The lookup goes through cert's range, which every constant shares.
      return (BPanelbusReadDataType)cert.getRange().get(ordinal, false);
    }

    public static BPanelbusReadDataType make(String tag)
    {
      return (BPanelbusReadDataType)cert.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusReadDataType#cert
     */
    public static final BPanelbusReadDataType DEFAULT = cert;

    private BPanelbusReadDataType(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusReadDataType.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/    
}
