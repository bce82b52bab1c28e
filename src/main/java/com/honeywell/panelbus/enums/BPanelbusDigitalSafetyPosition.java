/*
 * Defines a Niagara frozen enum with three digital safety positions, inactive, active and remain,
 * each a single shared instance whose ordinal is also its int constant. The make methods resolve
 * an ordinal or a tag to one of those instances through the enum's range, and DEFAULT is the
 * inactive position.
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
        @Range( value= "positionInactive", ordinal=0 ), 
        @Range( value= "positionActive", ordinal=2 ), 
        @Range( value= "positionRemain", ordinal=3 )
    }
)
public final class BPanelbusDigitalSafetyPosition extends BFrozenEnum
{

    // The int constants must match the ordinals in the Range annotation above. Ordinal 1 is not
    // used, so the values run 0, 2, 3 and make(1) cannot yield any of the three constants.
    public static final int POSITION_INACTIVE= 0;
    public static final int POSITION_ACTIVE= 2;
    public static final int POSITION_REMAIN= 3;
    
    public static final BPanelbusDigitalSafetyPosition positionInactive = new BPanelbusDigitalSafetyPosition(POSITION_INACTIVE);
    public static final BPanelbusDigitalSafetyPosition positionActive   = new BPanelbusDigitalSafetyPosition(POSITION_ACTIVE);
    public static final BPanelbusDigitalSafetyPosition positionRemain   = new BPanelbusDigitalSafetyPosition(POSITION_REMAIN);


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusDigitalSafetyPosition make(int ordinal)
    {
      // Any constant's range would serve for the lookup; positionInactive is simply the first one
      // declared.
      return (BPanelbusDigitalSafetyPosition)positionInactive.getRange().get(ordinal, false);
    }

    public static BPanelbusDigitalSafetyPosition make(String tag)
    {
      return (BPanelbusDigitalSafetyPosition)positionInactive.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusDigitalSafetyPosition#positionInactive
     */
    public static final BPanelbusDigitalSafetyPosition DEFAULT = positionInactive;

    private BPanelbusDigitalSafetyPosition(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusDigitalSafetyPosition.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/    
}
