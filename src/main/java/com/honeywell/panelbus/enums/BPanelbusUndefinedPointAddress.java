/*
 * Provides a point address enum with a single entry, undefined, at the same ordinal 0 as the
 * floating output undefined address, so it carries no real address. getMaxAddress and isNull fill
 * in the BPanelbusPointAddress rules for that one entry.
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
    @Range( value= "undefined"    , ordinal= BPanelbusFloatOutputPointAddress.UNDEFINED ),
  }
)
public final class BPanelbusUndefinedPointAddress extends BPanelbusPointAddress
{
    // Borrowing the floating output value keeps both undefined ordinals at 0.
    public static final int UNDEFINED = BPanelbusFloatOutputPointAddress.UNDEFINED;
    
    public static final BPanelbusUndefinedPointAddress undefined  = new BPanelbusUndefinedPointAddress( UNDEFINED  );
    
 
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

   public static BPanelbusUndefinedPointAddress make(int ordinal)
   {
     return (BPanelbusUndefinedPointAddress)undefined.getRange().get(ordinal, false);
   }

   public static BPanelbusUndefinedPointAddress make(String tag)
   {
     return (BPanelbusUndefinedPointAddress)undefined.getRange().get(tag);
   }

   /**
    * @see com.honeywell.panelbus.enums.BPanelbusUndefinedPointAddress#undefined
    */
   public static final BPanelbusUndefinedPointAddress DEFAULT = undefined;

   private BPanelbusUndefinedPointAddress(int ordinal)
   {
     super(ordinal);
   }

   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BPanelbusUndefinedPointAddress.class);

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   /*
    * (non-Javadoc)
    * @see com.honeywell.panelbus.enums.BPanelbusPointAddress#getMaxAddress()
    */
   @Override
   public int getMaxAddress()
   {
     // The maximum address is 0, so this enum offers no usable address, and getPointAddress on
     // undefined yields -1.
     return UNDEFINED;
   }

   @Override
   public boolean isNull()
   {
       // Since 0 is the only ordinal, every instance reports null.
       return getOrdinal() == UNDEFINED;
   }

}
