/*
 * Proxy extension for a boolean point that reads a Panelbus input, normally polled through the
 * boolean read poll group.
 */
package com.honeywell.panelbus.point;

import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusBinaryInputProxyExt
  extends BPanelbusInputProxyExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusBinaryInputProxyExt.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The parent must satisfy the base rule and also be a boolean point, so a numeric point parent
    // is refused.
    return super.isParentLegal(parent) && parent instanceof BBooleanPoint;
  }

  @Override
  public Type getPollGroupType()
  {
    // Boolean read is the default. The choice is made on every call from the current config, so
    // changing the config moves the point to another group the next time this is asked.
    Type pollGroup = BPanelbusReadBooleanPollGroup.TYPE;

    // Except for an analog input config, which is read as numeric
    if(getConfig() instanceof BPanelbusAnalogInputConfig)
      pollGroup = BPanelbusReadNumericPollGroup.TYPE;


    return pollGroup;
  }

  @Override
  public Type getAlarmPollGroupType() {
    return null;
  }

}
