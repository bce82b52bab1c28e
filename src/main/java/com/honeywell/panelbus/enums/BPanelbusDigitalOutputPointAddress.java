/*
 * Enumerates the digital output point addresses on a Panelbus device as an enum built on
 * BPanelbusPointAddress: "undefined" at ordinal 0, then address_do_01 to address_do_06 at ordinals
 * 1 to 6. It follows the same layout as the digital input addresses, with getMaxAddress returning
 * 6 and isNull true only for the unset entry.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class enumerates all valid Panelbus digital output addresses for a device
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(ordinal = 0, value = "undefined"),
    @Range(ordinal = 1, value = "address_do_01"),
    @Range(ordinal = 2, value = "address_do_02"),
    @Range(ordinal = 3, value = "address_do_03"),
    @Range(ordinal = 4, value = "address_do_04"),
    @Range(ordinal = 5, value = "address_do_05"),
    @Range(ordinal = 6, value = "address_do_06")

  }
)
public final class BPanelbusDigitalOutputPointAddress
extends BPanelbusPointAddress{
  
  // These constants must match the annotation range ordinals, and ADDRESS_DO_06 is the bound
  // returned by getMaxAddress.
  public static final int UNDEFINED     = 0;
  public static final int ADDRESS_DO_01    = 1;
  public static final int ADDRESS_DO_02    = 2;
  public static final int ADDRESS_DO_03    = 3;
  public static final int ADDRESS_DO_04    = 4;
  public static final int ADDRESS_DO_05    = 5;
  public static final int ADDRESS_DO_06    = 6;

  
 /////////////////////////////////////////////////////////////////
// Enum range
/////////////////////////////////////////////////////////////////

 public static final BPanelbusDigitalOutputPointAddress undefined  = new BPanelbusDigitalOutputPointAddress(UNDEFINED);
 public static final BPanelbusDigitalOutputPointAddress address_do_01   = new BPanelbusDigitalOutputPointAddress(ADDRESS_DO_01);
 public static final BPanelbusDigitalOutputPointAddress address_do_02   = new BPanelbusDigitalOutputPointAddress(ADDRESS_DO_02);
 public static final BPanelbusDigitalOutputPointAddress address_do_03   = new BPanelbusDigitalOutputPointAddress(ADDRESS_DO_03);
 public static final BPanelbusDigitalOutputPointAddress address_do_04   = new BPanelbusDigitalOutputPointAddress(ADDRESS_DO_04);  
 public static final BPanelbusDigitalOutputPointAddress address_do_05   = new BPanelbusDigitalOutputPointAddress(ADDRESS_DO_05);
 public static final BPanelbusDigitalOutputPointAddress address_do_06   = new BPanelbusDigitalOutputPointAddress(ADDRESS_DO_06);

  // Resolves the ordinal through the range of the undefined instance, so make(4) gives
  // address_do_04.
  public static BPanelbusDigitalOutputPointAddress make(int ordinal) { return (BPanelbusDigitalOutputPointAddress)undefined.getRange().get(ordinal, false); }
  public static BPanelbusDigitalOutputPointAddress make(String tag)  { return (BPanelbusDigitalOutputPointAddress)undefined.getRange().get(tag); }

  // Passes the ordinal to BPanelbusPointAddress, and being private it allows no instances beyond
  // those declared here.
  private BPanelbusDigitalOutputPointAddress(int ordinal) { super(ordinal); }

  public static final BPanelbusDigitalOutputPointAddress DEFAULT = undefined;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusDigitalOutputPointAddress.class);

  // Returns 6, the highest output ordinal, which must track the last range entry.
  public int getMaxAddress(){
    return ADDRESS_DO_06;
  }

  // True only for ordinal 0, the unset output address.
  public boolean isNull(){
    return getOrdinal()==UNDEFINED;
  }
 
}
