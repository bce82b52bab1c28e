/*
 * Defines the digital output point addresses of a Panelbus snap-on IO module as a frozen enum
 * extending BPanelbusPointAddress. Ordinal 0 means no address assigned, and ordinals 1 to 8 name
 * the eight outputs. The make methods return instances by ordinal or by tag. getMaxAddress and
 * isNull override members of the superclass to report the highest output number and the unassigned
 * case.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * PB Snapon IO Digital Output Point Address Enum
 *
 */
@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range(value = "undefined", ordinal = BPBSnaponIODigitalOutputPointAddress.UNDEFINED),
      @Range(value = "sio_address_do_01",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_01),
      @Range(value = "sio_address_do_02",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_02),
      @Range(value = "sio_address_do_03",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_03),
      @Range(value = "sio_address_do_04",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_04),
      @Range(value = "sio_address_do_05",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_05),
      @Range(value = "sio_address_do_06",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_06),
      @Range(value = "sio_address_do_07",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_07),
      @Range(value = "sio_address_do_08",  ordinal = BPBSnaponIODigitalOutputPointAddress.SIO_ADDRESS_DO_08)
   }
  )
public final class BPBSnaponIODigitalOutputPointAddress
  extends BPanelbusPointAddress
{
    // UNDEFINED marks an unassigned point. The output addresses run from 1 to 8 with no gaps, so
    // each ordinal equals the number in its tag, for example SIO_ADDRESS_DO_05 is 5.
    public static final int UNDEFINED = 0;
	public static final int SIO_ADDRESS_DO_01 = 1; 
	public static final int SIO_ADDRESS_DO_02 = 2; 
	public static final int SIO_ADDRESS_DO_03 = 3;
	public static final int SIO_ADDRESS_DO_04 = 4;
	public static final int SIO_ADDRESS_DO_05 = 5;
	public static final int SIO_ADDRESS_DO_06 = 6;
	public static final int SIO_ADDRESS_DO_07 = 7;
	public static final int SIO_ADDRESS_DO_08 = 8;

    // The constructor is private, so these nine fields, undefined plus the eight outputs, are the
    // only instances this class creates.
    public static final BPBSnaponIODigitalOutputPointAddress undefined = new BPBSnaponIODigitalOutputPointAddress(UNDEFINED);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_01 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_01);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_02 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_02);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_03 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_03);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_04 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_04);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_05 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_05);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_06 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_06);
	public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_07 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_07);
    public static final BPBSnaponIODigitalOutputPointAddress sio_address_do_08 = new BPBSnaponIODigitalOutputPointAddress(SIO_ADDRESS_DO_08);

	public static BPBSnaponIODigitalOutputPointAddress make(int ordinal)
	{ 
    // Looks up the ordinal in the range shared by all instances, reached through undefined. For
    // example, make(8) gives sio_address_do_08, and make(0) gives undefined.
    return (BPBSnaponIODigitalOutputPointAddress)undefined.getRange().get(ordinal, false);
	}
	
	public static BPBSnaponIODigitalOutputPointAddress make(String tag)
	{ 
    // The tag is one of the range values, so make("sio_address_do_02") returns the instance with
    // ordinal 2.
    return (BPBSnaponIODigitalOutputPointAddress)undefined.getRange().get(tag); 
	}
	
	private BPBSnaponIODigitalOutputPointAddress(int ordinal)
	{ 
		super(ordinal); 
	}
	
	// The default is undefined, so a defaulted address reports isNull true.
	public static final BPBSnaponIODigitalOutputPointAddress DEFAULT = undefined;

	@Override
	public Type getType() 
	{
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BPBSnaponIODigitalOutputPointAddress.class);

	// Returns 8, the highest ordinal and the count of real outputs, half of the input count in the
	// matching input address enum.
	@Override
	public int getMaxAddress() {
		return SIO_ADDRESS_DO_08;
	}
	
	// True only for ordinal 0; each of the eight output addresses gives false.
	@Override
	public boolean isNull() {
		return (this.getOrdinal() == UNDEFINED);
	}
	
}
