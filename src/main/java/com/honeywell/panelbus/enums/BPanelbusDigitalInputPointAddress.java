/*
 * Enumerates the digital input point addresses on a Panelbus device as an enum built on
 * BPanelbusPointAddress: "undefined" at ordinal 0, then address_di_01 to address_di_12 at ordinals
 * 1 to 12. make resolves ordinals or tags to the predefined instances. getMaxAddress reports the
 * highest valid ordinal, and isNull identifies the unset entry.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class enumerates all valid Panelbus digital input addresses for a device
 */
@NiagaraType
@NiagaraEnum(
  range = {
      @Range(ordinal = 0, value = "undefined"),
      @Range(ordinal = 1, value = "address_di_01"),
      @Range(ordinal = 2, value = "address_di_02"),
      @Range(ordinal = 3, value = "address_di_03"),
      @Range(ordinal = 4, value = "address_di_04"),
      @Range(ordinal = 5, value = "address_di_05"),
      @Range(ordinal = 6, value = "address_di_06"),
      @Range(ordinal = 7, value = "address_di_07"),
      @Range(ordinal = 8, value = "address_di_08"),
      @Range(ordinal = 9, value = "address_di_09"),
      @Range(ordinal = 10, value = "address_di_10"),
      @Range(ordinal = 11, value = "address_di_11"),
      @Range(ordinal = 12, value = "address_di_12")
  }
)
public final class BPanelbusDigitalInputPointAddress
extends BPanelbusPointAddress{
  
  // These constants must match the ordinals in the annotation range. ADDRESS_DI_12 also sets the
  // upper bound reported by getMaxAddress.
  public static final int UNDEFINED        = 0;
  public static final int ADDRESS_DI_01    = 1;
  public static final int ADDRESS_DI_02    = 2;
  public static final int ADDRESS_DI_03    = 3;
  public static final int ADDRESS_DI_04    = 4;
  public static final int ADDRESS_DI_05    = 5;
  public static final int ADDRESS_DI_06    = 6;
  public static final int ADDRESS_DI_07    = 7;
  public static final int ADDRESS_DI_08    = 8;
  public static final int ADDRESS_DI_09    = 9;
  public static final int ADDRESS_DI_10    = 10;
  public static final int ADDRESS_DI_11    = 11;
  public static final int ADDRESS_DI_12    = 12;
  
 /////////////////////////////////////////////////////////////////
// Enum range
/////////////////////////////////////////////////////////////////

 public static final BPanelbusDigitalInputPointAddress undefined  = new BPanelbusDigitalInputPointAddress(UNDEFINED);
 public static final BPanelbusDigitalInputPointAddress address_di_01   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_01);
 public static final BPanelbusDigitalInputPointAddress address_di_02   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_02);
 public static final BPanelbusDigitalInputPointAddress address_di_03   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_03);
 public static final BPanelbusDigitalInputPointAddress address_di_04   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_04);  
 public static final BPanelbusDigitalInputPointAddress address_di_05   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_05);
 public static final BPanelbusDigitalInputPointAddress address_di_06   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_06);
 public static final BPanelbusDigitalInputPointAddress address_di_07   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_07);
 public static final BPanelbusDigitalInputPointAddress address_di_08   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_08);
 public static final BPanelbusDigitalInputPointAddress address_di_09   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_09);
 public static final BPanelbusDigitalInputPointAddress address_di_10   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_10);
 public static final BPanelbusDigitalInputPointAddress address_di_11   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_11);
 public static final BPanelbusDigitalInputPointAddress address_di_12   = new BPanelbusDigitalInputPointAddress(ADDRESS_DI_12);

  // Resolves the ordinal through the range of the undefined instance, so make(3) gives
  // address_di_03.
  public static BPanelbusDigitalInputPointAddress make(int ordinal) { return (BPanelbusDigitalInputPointAddress)undefined.getRange().get(ordinal, false); }
  // Resolves by tag, for example make("address_di_12") gives the ordinal 12 instance.
  public static BPanelbusDigitalInputPointAddress make(String tag)  { return (BPanelbusDigitalInputPointAddress)undefined.getRange().get(tag); }

  // Passes the ordinal to BPanelbusPointAddress. Keeping the constructor private limits instances
  // to the twelve addresses plus undefined declared here.
  private BPanelbusDigitalInputPointAddress(int ordinal) { super(ordinal); }

  // Unset values start as undefined (ordinal 0), which isNull reports as true.
  public static final BPanelbusDigitalInputPointAddress DEFAULT = undefined;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusDigitalInputPointAddress.class);

  // Returns 12, the highest input ordinal. If the range grows, this value must be raised along
  // with the new constants.
  public int getMaxAddress(){
    return ADDRESS_DI_12;
  }

  // True only for ordinal 0. Ordinals 1 to 12 are all real input addresses.
  public boolean isNull(){
    return getOrdinal()==UNDEFINED;
  }
}
