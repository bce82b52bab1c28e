package com.honeywell.iocreation.point.panelbus;

import com.honeywell.iocreation.point.BRefNumericWritable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusRefNumericWritable is a wrapper that represents a OEM panelbus numeric writable point.
 * This is for reference, linking, and monitoring purposes only.
 */
public class BPanelbusRefNumericWritable extends BRefNumericWritable
{
  /**
   * This type only adds its own Type, so Helper.isBaseReferencePoint reports it as not a base
   * point.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusRefNumericWritable.class);
}
