/*
 * Gives the four device status read functions as a frozen enum whose ordinals are the function
 * codes 0x20 to 0x23. The make methods map a code or tag to the matching shared constant, and
 * readSignature serves both as the lookup anchor and as DEFAULT.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device status read functions.
 */
@NiagaraType
@NiagaraEnum
(
  range =
  { 
    @Range( value = "readSignature",                ordinal = 32 ),
    @Range( value = "readConfigurationVersion",     ordinal = 33 ),
    @Range( value = "readDisplayConfig",            ordinal = 34 ),    
    @Range( value = "readLostCommConfig",           ordinal = 35 )  
  }
)
public final class BPanelbusReadDeviceStatusFunction extends BFrozenEnum
{
    // The hex values must match the decimal Range ordinals: 0x20 is 32, 0x21 is 33, 0x22 is 34 and
    // 0x23 is 35.
    public static final int READ_SIGNATURE                = 0x20;
    public static final int READ_CONFIGURATION_VERSION    = 0x21;
    public static final int READ_DISPLAY_CONFIG           = 0x22;
    public static final int READ_LOST_COMM_CONFIG         = 0x23;

    public static final BPanelbusReadDeviceStatusFunction readSignature                 = new BPanelbusReadDeviceStatusFunction(READ_SIGNATURE);
    public static final BPanelbusReadDeviceStatusFunction readConfigurationVersion      = new BPanelbusReadDeviceStatusFunction(READ_CONFIGURATION_VERSION);
    public static final BPanelbusReadDeviceStatusFunction readDisplayConfig             = new BPanelbusReadDeviceStatusFunction(READ_DISPLAY_CONFIG);          
    public static final BPanelbusReadDeviceStatusFunction readLostCommConfig            = new BPanelbusReadDeviceStatusFunction(READ_LOST_COMM_CONFIG);

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusReadDeviceStatusFunction make(int ordinal)
    {
      // Codes start at 32, so an ordinal below that, such as 0, matches none of the constants. For
      // example, make(0x22) returns readDisplayConfig.
      return (BPanelbusReadDeviceStatusFunction)readSignature.getRange().get(ordinal, false);
    }

    public static BPanelbusReadDeviceStatusFunction make(String tag)
    {
      // The tag must be spelled as in the Range annotation, for example readLostCommConfig.
      return (BPanelbusReadDeviceStatusFunction)readSignature.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusReadDeviceStatusFunction#readSignature
     */
    public static final BPanelbusReadDeviceStatusFunction DEFAULT = readSignature;

    // The constructor is private, so the four constants above are the only instances.
    private BPanelbusReadDeviceStatusFunction(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusReadDeviceStatusFunction.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
