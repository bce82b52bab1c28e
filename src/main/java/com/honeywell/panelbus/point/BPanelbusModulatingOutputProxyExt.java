/*
 * Proxy extension that drives a numeric point to a Panelbus modulating output. It always uses the
 * numeric write poll group and has no alarm poll group.
 */
package com.honeywell.panelbus.point;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusModulatingOutputProxyExt
  extends BPanelbusOutputProxyExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusModulatingOutputProxyExt.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The parent must pass the base rule and be a numeric point. Unlike the binary output, the
    // poll group here depends on neither address nor config.
    return super.isParentLegal(parent) && parent instanceof BNumericPoint;
  }

  @Override
  public Type getPollGroupType()
  {
    return BPanelbusWriteNumericPollGroup.TYPE;
  }

  @Override
  public Type getAlarmPollGroupType()
  {
    return null;
  }

}
