/*
 * Declares a Niagara frozen enum for the address of a snap-on I/O device: undefined at ordinal 0,
 * then sixteen addresses. Helper methods turn the ordinal into a numeric device address and into
 * its hex form, shifting down by one so that s_address_00 maps to address 0.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The seventeen entries get implicit ordinals in listing order, so s_address_NN has ordinal NN+1;
 * inserting an entry would shift every address after it.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("undefined"),
    @Range("s_address_00"),
    @Range("s_address_01"),
    @Range("s_address_02"),
    @Range("s_address_03"),
    @Range("s_address_04"),
    @Range("s_address_05"),
    @Range("s_address_06"),
    @Range("s_address_07"),
    @Range("s_address_08"),
    @Range("s_address_09"),
    @Range("s_address_10"),
    @Range("s_address_11"),
    @Range("s_address_12"),
    @Range("s_address_13"),
    @Range("s_address_14"),
    @Range("s_address_15"),
  }
)
public final class BSnapOnIODeviceAddress
  extends BFrozenEnum
{
  // UNDEFINED takes ordinal 0, which pushes each real address one ordinal above its number.
  public static final int UNDEFINED = 0;
  public static final int S_ADDRESS_00 = 1;
  public static final int S_ADDRESS_01 = 2;
  public static final int S_ADDRESS_02 = 3;
  public static final int S_ADDRESS_03 = 4;
  public static final int S_ADDRESS_04 = 5;
  public static final int S_ADDRESS_05 = 6;
  public static final int S_ADDRESS_06 = 7;
  public static final int S_ADDRESS_07 = 8;
  public static final int S_ADDRESS_08 = 9;
  public static final int S_ADDRESS_09 = 10;
  public static final int S_ADDRESS_10 = 11;
  public static final int S_ADDRESS_11 = 12;
  public static final int S_ADDRESS_12 = 13;
  public static final int S_ADDRESS_13 = 14;
  public static final int S_ADDRESS_14 = 15;
  public static final int S_ADDRESS_15 = 16;

  public static final BSnapOnIODeviceAddress undefined = new BSnapOnIODeviceAddress(UNDEFINED);
  public static final BSnapOnIODeviceAddress s_address_00 = new BSnapOnIODeviceAddress(S_ADDRESS_00);
  public static final BSnapOnIODeviceAddress s_address_01 = new BSnapOnIODeviceAddress(S_ADDRESS_01);
  public static final BSnapOnIODeviceAddress s_address_02 = new BSnapOnIODeviceAddress(S_ADDRESS_02);
  public static final BSnapOnIODeviceAddress s_address_03 = new BSnapOnIODeviceAddress(S_ADDRESS_03);
  public static final BSnapOnIODeviceAddress s_address_04 = new BSnapOnIODeviceAddress(S_ADDRESS_04);
  public static final BSnapOnIODeviceAddress s_address_05 = new BSnapOnIODeviceAddress(S_ADDRESS_05);
  public static final BSnapOnIODeviceAddress s_address_06 = new BSnapOnIODeviceAddress(S_ADDRESS_06);
  public static final BSnapOnIODeviceAddress s_address_07 = new BSnapOnIODeviceAddress(S_ADDRESS_07);
  public static final BSnapOnIODeviceAddress s_address_08 = new BSnapOnIODeviceAddress(S_ADDRESS_08);
  public static final BSnapOnIODeviceAddress s_address_09 = new BSnapOnIODeviceAddress(S_ADDRESS_09);
  public static final BSnapOnIODeviceAddress s_address_10 = new BSnapOnIODeviceAddress(S_ADDRESS_10);
  public static final BSnapOnIODeviceAddress s_address_11 = new BSnapOnIODeviceAddress(S_ADDRESS_11);
  public static final BSnapOnIODeviceAddress s_address_12 = new BSnapOnIODeviceAddress(S_ADDRESS_12);
  public static final BSnapOnIODeviceAddress s_address_13 = new BSnapOnIODeviceAddress(S_ADDRESS_13);
  public static final BSnapOnIODeviceAddress s_address_14 = new BSnapOnIODeviceAddress(S_ADDRESS_14);
  public static final BSnapOnIODeviceAddress s_address_15 = new BSnapOnIODeviceAddress(S_ADDRESS_15);

  public static BSnapOnIODeviceAddress make(int ordinal)
  {
    // undefined serves only as a handle to the shared range for the ordinal lookup.
    return (BSnapOnIODeviceAddress)undefined.getRange().get(ordinal, false);
  }

  public static BSnapOnIODeviceAddress make(String tag)
  {
    return (BSnapOnIODeviceAddress)undefined.getRange().get(tag);
  }

  private BSnapOnIODeviceAddress(int ordinal)
  {
    super(ordinal);
  }

  // The default is undefined, not address 0, so an unset value is not mistaken for a real device.
  public static final BSnapOnIODeviceAddress DEFAULT = undefined;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSnapOnIODeviceAddress.class);

  public boolean isUndefined()
  {
    // This check should come before getDeviceAddress, which yields -1 for undefined.
    return this.getOrdinal() == UNDEFINED;
  }

  public int getDeviceAddress()
  {
    // Subtracts the offset added by UNDEFINED; for example, s_address_10 has ordinal 11 and gives
    // 10, while undefined gives -1.
    return this.getOrdinal() - 1;
  }

  /**
   * @return position in HEX
   */
  public String getHexPosition()
  {
    // Yields an uppercase hex string without padding: s_address_10 gives "A" and s_address_15
    // gives "F". For undefined, the value -1 becomes "FFFFFFFF".
    return Integer.toHexString(this.getDeviceAddress()).toUpperCase();
  }

}
