/*
 * Enumerates Panelbus device addresses as a frozen Niagara enum: an "undefined" entry at ordinal
 * 0, followed by address_01 to address_16 at ordinals 1 to 16. Callers first use isUndefined to
 * tell an unset address from a real one. getDeviceAddress turns the one-based ordinal into a
 * zero-based bus address, and getHexPosition formats that number as an uppercase hex digit string.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class enumerates all valid Panelbus addresses
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("undefined"), // ordinal 0
    @Range("address_01"),  // ordinal 1
    @Range("address_02"), // ordinal 2
    @Range("address_03"),  // ordinal 3 
    @Range("address_04"), // ordinal 4
    @Range("address_05"), // ordinal 5
    @Range("address_06"), // ordinal 6
    @Range("address_07"), // ordinal 7
    @Range("address_08"), // ordinal 8
    @Range("address_09"), // ordinal 9
    @Range("address_10"), // ordinal 10
    @Range("address_11"), // ordinal 11
    @Range("address_12"), // ordinal 12
    @Range("address_13"), // ordinal 13
    @Range("address_14"), // ordinal 14
    @Range("address_15"), // ordinal 15
    @Range("address_16")  // ordinal 16

  }
)
public final class BPanelbusDeviceAddress
extends BFrozenEnum
{
  // Ordinal 0 marks an unset address, and ordinals 1 to 16 stand for the sixteen addresses in the
  // same order as the annotation range.
  public static final int UNDEFINED         = 0;
  public static final int ADDRESS_01        = 1;
  public static final int ADDRESS_02        = 2;
  public static final int ADDRESS_03        = 3;
  public static final int ADDRESS_04        = 4;
  public static final int ADDRESS_05        = 5;
  public static final int ADDRESS_06        = 6;
  public static final int ADDRESS_07        = 7;
  public static final int ADDRESS_08        = 8;
  public static final int ADDRESS_09        = 9;
  public static final int ADDRESS_10        = 10;
  public static final int ADDRESS_11        = 11;
  public static final int ADDRESS_12        = 12;
  public static final int ADDRESS_13        = 13;
  public static final int ADDRESS_14        = 14;
  public static final int ADDRESS_15        = 15;
  public static final int ADDRESS_16        = 16;
  
 /////////////////////////////////////////////////////////////////
// Enum range
/////////////////////////////////////////////////////////////////

 public static final BPanelbusDeviceAddress undefined  = new BPanelbusDeviceAddress(UNDEFINED);
 public static final BPanelbusDeviceAddress address_01   = new BPanelbusDeviceAddress(ADDRESS_01);
 public static final BPanelbusDeviceAddress address_02   = new BPanelbusDeviceAddress(ADDRESS_02);
 public static final BPanelbusDeviceAddress address_03   = new BPanelbusDeviceAddress(ADDRESS_03);
 public static final BPanelbusDeviceAddress address_04   = new BPanelbusDeviceAddress(ADDRESS_04);  
 public static final BPanelbusDeviceAddress address_05   = new BPanelbusDeviceAddress(ADDRESS_05);
 public static final BPanelbusDeviceAddress address_06   = new BPanelbusDeviceAddress(ADDRESS_06);
 public static final BPanelbusDeviceAddress address_07   = new BPanelbusDeviceAddress(ADDRESS_07);
 public static final BPanelbusDeviceAddress address_08   = new BPanelbusDeviceAddress(ADDRESS_08);
 public static final BPanelbusDeviceAddress address_09   = new BPanelbusDeviceAddress(ADDRESS_09);
 public static final BPanelbusDeviceAddress address_10   = new BPanelbusDeviceAddress(ADDRESS_10);
 public static final BPanelbusDeviceAddress address_11   = new BPanelbusDeviceAddress(ADDRESS_11);
 public static final BPanelbusDeviceAddress address_12   = new BPanelbusDeviceAddress(ADDRESS_12);
 public static final BPanelbusDeviceAddress address_13   = new BPanelbusDeviceAddress(ADDRESS_13);
 public static final BPanelbusDeviceAddress address_14   = new BPanelbusDeviceAddress(ADDRESS_14);
 public static final BPanelbusDeviceAddress address_15   = new BPanelbusDeviceAddress(ADDRESS_15);
 public static final BPanelbusDeviceAddress address_16   = new BPanelbusDeviceAddress(ADDRESS_16);

  // Resolves an ordinal through the shared range of the undefined instance and casts the result,
  // so make(5) gives the predefined address_05 instance.
  public static BPanelbusDeviceAddress make(int ordinal) { return (BPanelbusDeviceAddress)undefined.getRange().get(ordinal, false); }
  // Resolves by tag, for example make("address_10") gives the ordinal 10 instance.
  public static BPanelbusDeviceAddress make(String tag)  { return (BPanelbusDeviceAddress)undefined.getRange().get(tag); }

  private BPanelbusDeviceAddress(int ordinal) { super(ordinal); }

  // New or unset values start as undefined (ordinal 0), which isUndefined reports as true.
  public static final BPanelbusDeviceAddress DEFAULT = undefined;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusDeviceAddress.class);
  
  // True only for ordinal 0, which is the one entry with no real bus address behind it.
  public boolean isUndefined(){
    return getOrdinal()==UNDEFINED;   
  }
  
  // Shifts the one-based ordinal down to a zero-based address, so address_01 gives 0 and
  // address_16 gives 15. For undefined the result is -1.
  public int getDeviceAddress(){
    return getOrdinal()-1;
  }
  
  // Formats the zero-based address in uppercase hex. address_11 gives 10, which becomes "A", and
  // address_16 gives 15, which becomes "F". For undefined, the -1 is rendered by
  // Integer.toHexString as "FFFFFFFF".
  public String getHexPosition(){
    return Integer.toHexString(getDeviceAddress()).toUpperCase();
  }
 
}
