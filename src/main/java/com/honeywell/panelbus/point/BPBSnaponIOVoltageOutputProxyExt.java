package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.ISnaponIOProxyExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Voltage output proxy extension for snap-on IO. It adds only the snap-on marker interface to the
 * panelbus voltage output.
 */
@NiagaraType
public class BPBSnaponIOVoltageOutputProxyExt extends BPanelbusVoltageOutputProxyExt implements ISnaponIOProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPBSnaponIOVoltageOutputProxyExt.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
