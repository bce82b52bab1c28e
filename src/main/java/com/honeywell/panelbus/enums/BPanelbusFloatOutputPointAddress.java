/*
 * Gives the three addresses of floating output points as a frozen enum, plus an undefined entry at
 * ordinal 0, and fills in the address rules of BPanelbusPointAddress: the highest address and
 * which entry counts as null. BPanelbusPointAddress.make reaches this class for floating outputs,
 * and it also falls back to this class's undefined entry for any point type it does not handle.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
  range =
  { 
    @Range( value= "undefined"    , ordinal= 0 ),
    @Range( value= "address_fo_01", ordinal= 1 ),
    @Range( value= "address_fo_02", ordinal= 2 ),
    @Range( value= "address_fo_03", ordinal= 3 )
  }
)
public final class BPanelbusFloatOutputPointAddress extends BPanelbusPointAddress
{
    public static final int UNDEFINED = 0;
    public static final int ADDRESS_FO_01= 1;
    public static final int ADDRESS_FO_02= 2;
    public static final int ADDRESS_FO_03= 3;

    
    // Each constant is one shared instance, so the pointType that BPanelbusPointAddress.make
    // stores on a returned address is seen by every holder of that constant.
    public static final BPanelbusFloatOutputPointAddress undefined  = new BPanelbusFloatOutputPointAddress( UNDEFINED  );
    public static final BPanelbusFloatOutputPointAddress address_fo_01 = new BPanelbusFloatOutputPointAddress( ADDRESS_FO_01   );
    public static final BPanelbusFloatOutputPointAddress address_fo_02 = new BPanelbusFloatOutputPointAddress( ADDRESS_FO_02   );
    public static final BPanelbusFloatOutputPointAddress address_fo_03 = new BPanelbusFloatOutputPointAddress( ADDRESS_FO_03   );

    
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusFloatOutputPointAddress make(int ordinal)
    {
      return (BPanelbusFloatOutputPointAddress)undefined.getRange().get(ordinal, false);
    }

    public static BPanelbusFloatOutputPointAddress make(String tag)
    {
      return (BPanelbusFloatOutputPointAddress)undefined.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusFloatOutputPointAddress#undefined
     */
    public static final BPanelbusFloatOutputPointAddress DEFAULT = undefined;

    private BPanelbusFloatOutputPointAddress(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusFloatOutputPointAddress.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /*
     * (non-Javadoc)
     * @see com.honeywell.panelbus.enums.BPanelbusPointAddress#getMaxAddress()
     */
    @Override
    public int getMaxAddress()
    {
      // Ordinal 3 is the top address. Since getPointAddress subtracts one, address_fo_03 maps to
      // point address 2 and address_fo_01 maps to 0.
      return ADDRESS_FO_03;
    }
    
    /* (non-Javadoc)
     * @see javax.baja.sys.BFrozenEnum#isNull()
     */
    @Override
    public boolean isNull()
    {
        // Only undefined is null; its getPointAddress would be -1.
        return getOrdinal() == UNDEFINED;
    }
}
