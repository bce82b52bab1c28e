/*
 * Frozen enum of the five control point kinds, ordinals 1 to 5, with mappings in and out of it.
 * fromHwConfigCharacteristic and fromHwConfigIOType derive a kind from hardware configuration
 * data, returning null for combinations they do not cover, and toOnboardIOPointTypeInfo picks the
 * point class whose TypeInfo is used for a given kind. make resolves ordinals and tags through the
 * enum range; DEFAULT is analog output.
 */
package com.honeywell.onboardio.enums;

import com.honeywell.onboardio.point.BOnboardIOBooleanPoint;
import com.honeywell.onboardio.point.BOnboardIOBooleanWritable;
import com.honeywell.onboardio.point.BOnboardIONumericPoint;
import com.honeywell.onboardio.point.BOnboardIONumericWritable;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOnboardIOControlPointType extends BFrozenEnum
{
  // Defines

  public static final int ANALOG_OUTPUT = 1;
  public static final int BINARY_OUTPUT = 2;
  public static final int ANALOG_INPUT = 3;
  public static final int BINARY_INPUT = 4;
  public static final int COUNTER_INPUT = 5;

  // Enums

  public static final BOnboardIOControlPointType analogOutput = new BOnboardIOControlPointType(ANALOG_OUTPUT);
  public static final BOnboardIOControlPointType binaryOutput = new BOnboardIOControlPointType(BINARY_OUTPUT);
  public static final BOnboardIOControlPointType analogInput = new BOnboardIOControlPointType(ANALOG_INPUT);
  public static final BOnboardIOControlPointType binaryInput = new BOnboardIOControlPointType(BINARY_INPUT);
  public static final BOnboardIOControlPointType counterInput = new BOnboardIOControlPointType(COUNTER_INPUT);

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOControlPointType.class);

  /**
   * Uses analogOutput only as a way to reach the shared range of all five members.
   */
  public static BOnboardIOControlPointType make(int ordinal)
  {
    return (BOnboardIOControlPointType)analogOutput.getRange().get(ordinal, false);
  }

  public static BOnboardIOControlPointType make(String tag)
  {
    return (BOnboardIOControlPointType)analogOutput.getRange().get(tag);
  }

  /**
   * Enum constructor
   */
  private BOnboardIOControlPointType(int ordinal)
  {
    super(ordinal);
  }

  /**
   * Default enum
   */
  public static final BOnboardIOControlPointType DEFAULT = analogOutput;

  /**
   * Only binary maps for both directions; totalizer and slow_di give a point only when isInput is
   * true, so ("totalizer", false) returns null, and ("slow_di", true) shares binaryInput with
   * ("binary", true). A null characteristic throws NullPointerException at the first compareTo.
   */
  public static BOnboardIOControlPointType fromHwConfigCharacteristic(String characteristic, boolean isInput)
  {
    if (characteristic.compareTo("binary") == 0)
    {
      if (isInput)
        return binaryInput;
      else
        return binaryOutput;
    }
    else if (characteristic.compareTo("totalizer") == 0)
    {
      if (isInput)
        return counterInput;
      else
        return null;
    }
    else if (characteristic.compareTo("slow_di") == 0)
    {
      if (isInput)
        return binaryInput;
      else
        return null;
    }
    else
    {
      // We shouldn't be there but we never know
      return null;
    }
  }

  /**
   * Each of the four hardware IO types maps one to one, with the universal input becoming an
   * analog input point; counterInput is never produced here, only through the totalizer
   * characteristic. A null ioType throws NullPointerException.
   */
  public static BOnboardIOControlPointType fromHwConfigIOType(BOnboardIOHwIOType ioType)
  {
    if (ioType.equals(BOnboardIOHwIOType.universalInput))
    {
      return analogInput;
    }
    else if (ioType.equals(BOnboardIOHwIOType.analogOutput))
    {
      return analogOutput;
    }
    else if (ioType.equals(BOnboardIOHwIOType.binaryInput))
    {
      return binaryInput;
    }
    else if (ioType.equals(BOnboardIOHwIOType.binaryOutput))
    {
      return binaryOutput;
    }
    else
    {
      // We shall never reach this
      return null;
    }
  }
  
  public TypeInfo toOnboardIOPointTypeInfo()
  {
    // Branches compare raw ordinals, so counterInput (5) reaches the final else and gets the
    // numeric point TypeInfo, the same as analogInput.
    if ( this.getOrdinal() == ANALOG_INPUT)
    { 
      return BOnboardIONumericPoint.TYPE.getTypeInfo();
    }
    else if ( this.getOrdinal() == ANALOG_OUTPUT)
    { 
      return BOnboardIONumericWritable.TYPE.getTypeInfo();
    }
    else if ( this.getOrdinal() == BINARY_INPUT)
    { 
      return BOnboardIOBooleanPoint.TYPE.getTypeInfo();
    }
    else if ( this.getOrdinal() == BINARY_OUTPUT)
    { 
      return BOnboardIOBooleanWritable.TYPE.getTypeInfo();
    }
    else
    {
      // Any other type falls back to a numeric point
      return BOnboardIONumericPoint.TYPE.getTypeInfo();
    }
  }
}
