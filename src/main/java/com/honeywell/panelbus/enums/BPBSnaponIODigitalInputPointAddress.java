/*
 * Defines the digital input point addresses of a Panelbus snap-on IO module as a frozen enum
 * extending BPanelbusPointAddress. Ordinal 0 means no address assigned, and ordinals 1 to 16 name
 * the sixteen inputs. The make methods return instances by ordinal or by tag. getMaxAddress
 * reports the highest input number, and isNull reports whether an instance is the undefined
 * address; both override members of the superclass.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * PB Snapon IO Digital Input Point Address Enum
 *
 */
@NiagaraType
@NiagaraEnum
  (
    range = 
    {
      @Range(value = "undefined", ordinal = BPBSnaponIODigitalInputPointAddress.UNDEFINED),
      @Range(value = "sio_address_di_01",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_01),
      @Range(value = "sio_address_di_02",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_02),
      @Range(value = "sio_address_di_03",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_03),
      @Range(value = "sio_address_di_04",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_04),
      @Range(value = "sio_address_di_05",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_05),
      @Range(value = "sio_address_di_06",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_06),
      @Range(value = "sio_address_di_07",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_07),
      @Range(value = "sio_address_di_08",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_08),
      @Range(value = "sio_address_di_09",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_09),
      @Range(value = "sio_address_di_10",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_10),
      @Range(value = "sio_address_di_11",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_11),
      @Range(value = "sio_address_di_12",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_12),
      @Range(value = "sio_address_di_13",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_13),
      @Range(value = "sio_address_di_14",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_14),
      @Range(value = "sio_address_di_15",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_15),
      @Range(value = "sio_address_di_16",  ordinal = BPBSnaponIODigitalInputPointAddress.SIO_ADDRESS_DI_16)
   }
  )
public final class BPBSnaponIODigitalInputPointAddress
  extends BPanelbusPointAddress
{
    // UNDEFINED marks an unassigned point. The real input addresses run from 1 to 16 with no gaps,
    // so each ordinal equals the number in its tag, for example SIO_ADDRESS_DI_07 is 7.
    public static final int UNDEFINED = 0;
	public static final int SIO_ADDRESS_DI_01 = 1; 
	public static final int SIO_ADDRESS_DI_02 = 2; 
	public static final int SIO_ADDRESS_DI_03 = 3;
	public static final int SIO_ADDRESS_DI_04 = 4;
	public static final int SIO_ADDRESS_DI_05 = 5;
	public static final int SIO_ADDRESS_DI_06 = 6;
	public static final int SIO_ADDRESS_DI_07 = 7;
	public static final int SIO_ADDRESS_DI_08 = 8;
	public static final int SIO_ADDRESS_DI_09 = 9;
	public static final int SIO_ADDRESS_DI_10 = 10;
	public static final int SIO_ADDRESS_DI_11 = 11;
	public static final int SIO_ADDRESS_DI_12 = 12;
	public static final int SIO_ADDRESS_DI_13 = 13;
	public static final int SIO_ADDRESS_DI_14 = 14;
	public static final int SIO_ADDRESS_DI_15 = 15;
	public static final int SIO_ADDRESS_DI_16 = 16;
   
    // The constructor is private, so these seventeen fields, undefined plus the sixteen inputs,
    // are the only instances this class creates.
    public static final BPBSnaponIODigitalInputPointAddress undefined = new BPBSnaponIODigitalInputPointAddress(UNDEFINED);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_01 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_01);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_02 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_02);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_03 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_03);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_04 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_04);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_05 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_05);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_06 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_06);
	public static final BPBSnaponIODigitalInputPointAddress sio_address_di_07 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_07);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_08 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_08);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_09 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_09);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_10 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_10);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_11 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_11);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_12 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_12);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_13 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_13);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_14 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_14);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_15 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_15);
    public static final BPBSnaponIODigitalInputPointAddress sio_address_di_16 = new BPBSnaponIODigitalInputPointAddress(SIO_ADDRESS_DI_16);

	// Looks up the ordinal in the range shared by all instances, reached through undefined. For
	// example, make(12) gives sio_address_di_12, while make(0) gives undefined, whose isNull is
	// true.
	public static BPBSnaponIODigitalInputPointAddress make(int ordinal)
	{ 
    return (BPBSnaponIODigitalInputPointAddress)undefined.getRange().get(ordinal, false);
	}
	
	// The tag is one of the range values, so make("sio_address_di_03") returns the instance with
	// ordinal 3, the same one make(3) returns.
	public static BPBSnaponIODigitalInputPointAddress make(String tag)
	{ 
    return (BPBSnaponIODigitalInputPointAddress)undefined.getRange().get(tag); 
	}
	
	private BPBSnaponIODigitalInputPointAddress(int ordinal)
	{ 
		super(ordinal); 
	}
	
	// The default is undefined, so a defaulted address reports isNull true until a real input is
	// chosen.
	public static final BPBSnaponIODigitalInputPointAddress DEFAULT = undefined;

	@Override
	public Type getType() 
	{
	  return TYPE; 
	}

	public static final Type TYPE = Sys.loadType(BPBSnaponIODigitalInputPointAddress.class);

	// Returns 16, the highest ordinal, which equals the count of real inputs because they are
	// numbered 1 to 16. Adding an input means extending the range, the constants and this value
	// together.
	@Override
	public int getMaxAddress() {
		return SIO_ADDRESS_DI_16;
	}
	
	// True only for ordinal 0; every one of the sixteen input addresses gives false.
	@Override
	public boolean isNull() {
		return (this.getOrdinal() == UNDEFINED);
	}
}
