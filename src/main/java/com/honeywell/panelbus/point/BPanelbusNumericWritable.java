/*
 * Panelbus numeric writable point type that only registers its own Type. All writable behaviour
 * comes from the IO base class it extends.
 */
package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.BIONumericWritable;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusNumericWritable
  extends BIONumericWritable
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusNumericWritable.class);

}
