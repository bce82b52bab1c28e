/*
 * Frozen enum of the two supported device models, ordinals 1 and 2, with getModel picking one from
 * a SKU string by substring search; make resolves ordinals and tags, and DEFAULT is
 * claxehseries14.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIODeviceModel extends BFrozenEnum
{
  // Defines
  public static final int CLAXEHSERIES_14 = 1;
  public static final int CLAXEHSERIES_26 = 2;
  
  // Enums
  public static final BOnboardIODeviceModel claxehseries14 = new BOnboardIODeviceModel(CLAXEHSERIES_14);
  public static final BOnboardIODeviceModel claxehseries26 = new BOnboardIODeviceModel(CLAXEHSERIES_26);

  @Override
  public Type getType() { return TYPE; }
  
  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIODeviceModel.class);

  public static BOnboardIODeviceModel make(int ordinal)
  {
    return (BOnboardIODeviceModel)claxehseries14.getRange().get(ordinal, false);
  }
   
  public static BOnboardIODeviceModel make(String tag)
  {
    return (BOnboardIODeviceModel)claxehseries14.getRange().get(tag);
  }
   
  /**
   * Enum constructor
   */
  private BOnboardIODeviceModel(int ordinal) { super(ordinal); }

  /**
   * Default enum
   */
  public static final BOnboardIODeviceModel DEFAULT = claxehseries14;

  public static BOnboardIODeviceModel getModel(String sku)
  {
    BOnboardIODeviceModel model = null;
    
    // The "14" test runs first, so a sku containing both "14" and "26" resolves to claxehseries14;
    // one containing neither leaves model null, and a null sku throws NullPointerException.
    if(sku.indexOf("14") != -1)
    {
      model = claxehseries14;
    }
    else if(sku.indexOf("26") != -1)
    {
      model = claxehseries26;
    }
    return model;
  }
}
