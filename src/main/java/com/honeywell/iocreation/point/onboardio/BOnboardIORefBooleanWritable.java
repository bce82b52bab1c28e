package com.honeywell.iocreation.point.onboardio;

import com.honeywell.iocreation.point.BRefBooleanWritable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIORefBooleanWritable is a wrapper that represents a OEM onboardio boolean writable point.
 * This is for reference, linking, and monitoring purposes only.
 */
public class BOnboardIORefBooleanWritable extends BRefBooleanWritable 
{
  /**
   * This type only adds its own Type to the shared writable reference base, so Helper can tell
   * onboard IO wrappers from base ones.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIORefBooleanWritable.class);
}
