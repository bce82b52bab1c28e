/*
 * Abstract base for Panelbus input proxy extensions. It only registers a Type, giving the analog,
 * binary and counter inputs a shared parent.
 */
package com.honeywell.panelbus.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BPanelbusInputProxyExt
  extends BPanelbusProxyExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusInputProxyExt.class);

}
