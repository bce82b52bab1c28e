/*
 * Proxy extension for a voltage output point that may only be placed under a BNumericWritable. It
 * is polled by the write-numeric poll group only when its point address is set, and it never joins
 * an alarm poll group.
 */
package com.honeywell.panelbus.point;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusVoltageOutputProxyExt
    extends BPanelbusOutputProxyExt
{

  /*- class BPanelbusVoltageOutputProxyExt -*/

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Get the class static type definition for this class.
   *
   * @return the TYPE
   */
  public static final Type TYPE = Sys.loadType(BPanelbusVoltageOutputProxyExt.class);

  /*
   * (non-Javadoc)
   * 
   * @see javax.baja.sys.BComponent#isParentLegal(javax.baja.sys.BComponent)
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The parent must pass the inherited check and also be a BNumericWritable.
    return super.isParentLegal(parent) && parent instanceof BNumericWritable;
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.honeywell.panelbus.point.BPanelbusProxyExt#getPollGroupType()
   */
  @Override
  public Type getPollGroupType()
  {
    // A null address yields no poll group, so the point is not polled.
    if (!getPointInfo().getAddress().isNull())
    {
      return BPanelbusWriteNumericPollGroup.TYPE;
    }

    return null;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.honeywell.panelbus.point.BPanelbusProxyExt#getAlarmPollGroupType()
   */
  @Override
  public Type getAlarmPollGroupType()
  {
    // Returning null keeps this proxy out of any alarm poll group.
    return null;
  }
}
