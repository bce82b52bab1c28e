package com.honeywell.iocreation.point.onboardio;

import com.honeywell.iocreation.point.BRefNumericWritable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIORefNumericWritable is a wrapper that represents a OEM onboardio numeric writable point.
 * This is for reference, linking, and monitoring purposes only.
 */
public class BOnboardIORefNumericWritable extends BRefNumericWritable
{
  /**
   * This type only adds its own Type to the shared writable reference base, so Helper can tell
   * panel bus wrappers from base ones.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIORefNumericWritable.class);
}
