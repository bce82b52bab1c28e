/*
 * Frozen enum of the four hardware IO kinds, ordinals 1 to 4, with fromHwConfig turning the IO
 * name and direction from the hardware configuration into one of them; make resolves ordinals and
 * tags, and DEFAULT is analog output.
 */
package com.honeywell.onboardio.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIOHwIOType extends BFrozenEnum
{
  /**
   * These ordinals equal those of the same names in the control point type enum for the outputs
   * (1, 2) and binary input (4), and universal input shares 3 with analog input.
   */
  public static final int ANALOG_OUTPUT = 1;
  public static final int BINARY_OUTPUT = 2;
  public static final int UNIVERSAL_INPUT = 3;
  public static final int BINARY_INPUT = 4;
  
  public static final BOnboardIOHwIOType analogOutput = new BOnboardIOHwIOType(ANALOG_OUTPUT);
  public static final BOnboardIOHwIOType binaryOutput = new BOnboardIOHwIOType(BINARY_OUTPUT);
  public static final BOnboardIOHwIOType universalInput = new BOnboardIOHwIOType(UNIVERSAL_INPUT);
  public static final BOnboardIOHwIOType binaryInput = new BOnboardIOHwIOType(BINARY_INPUT);
  
   public static BOnboardIOHwIOType make(int ordinal)
   {
      return (BOnboardIOHwIOType)analogOutput.getRange().get(ordinal, false);
   }
   
   public static BOnboardIOHwIOType make(String tag)
   {
      return (BOnboardIOHwIOType)analogOutput.getRange().get(tag);
   }
   
   private BOnboardIOHwIOType(int ordinal) { super(ordinal); }
  
  /**
   * Default enum
   */
  public static final BOnboardIOHwIOType DEFAULT = analogOutput;
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOHwIOType.class);
  
  /**
   * Maps an IO type name from the hardware configuration and its direction
   * to the matching enum value, or null if the name is unknown.
   */
  public static BOnboardIOHwIOType fromHwConfig(String ioType, boolean isInput)
  {
    // digital splits by direction into binary input or output; universal and analog are treated
    // alike, giving universalInput for inputs and analogOutput for outputs, so ("analog", true)
    // returns universalInput. Matching is exact and case-sensitive; unknown names return null, and
    // a null ioType throws NullPointerException.
    if(ioType.compareTo("digital") == 0)
    {
      if(isInput)
        return binaryInput;
      else
        return binaryOutput;
    }
    else if(ioType.compareTo("universal") == 0)
    {
      if(isInput)
        return universalInput;
      else
        return analogOutput;
    }
    else if(ioType.compareTo("analog") == 0)
    {
      if(isInput)
        return universalInput;
      else
        return analogOutput;
    }
    else
    {
      // We shall never be there
      return null;
    }
  }
}
