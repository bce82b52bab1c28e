/*
 * Proxy extension that writes a boolean writable point to a Panelbus output. It picks a write poll
 * group from the point address and the output config.
 */
package com.honeywell.panelbus.point;

import com.honeywell.panelbus.config.BPanelbusOutputConfig;

import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusBinaryOutputProxyExt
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
  public static final Type TYPE = Sys.loadType(BPanelbusBinaryOutputProxyExt.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return super.isParentLegal(parent) && parent instanceof BBooleanWritable;
  }

  public int getFormat()
  {
    return 1;
  }

  @Override
  public Type getPollGroupType()
  {
    // A point whose address is null gets no poll group at all. With an address, the numeric write
    // group is the default, and the boolean write group is used only when the output config marks
    // a digital point.
    Type pollGroup = null;

    if (! getPointInfo().getAddress().isNull())
    {
      pollGroup = BPanelbusWriteNumericPollGroup.TYPE;

      // The cast expects any addressed point to carry an output config; any other config type
      // throws ClassCastException here.
      if (((BPanelbusOutputConfig)getConfig()).getDigitalPoint())
        pollGroup = BPanelbusWriteBooleanPollGroup.TYPE;
    }

    return pollGroup;
  }

  @Override
  public Type getAlarmPollGroupType()
  {
    return null;
  }

}
