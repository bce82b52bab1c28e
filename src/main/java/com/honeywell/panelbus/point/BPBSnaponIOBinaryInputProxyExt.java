package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.ISnaponIOProxyExt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Binary input proxy extension for snap-on IO. It adds only the snap-on marker interface to the
 * panelbus binary input.
 */
@NiagaraType
public class BPBSnaponIOBinaryInputProxyExt extends BPanelbusBinaryInputProxyExt implements ISnaponIOProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPBSnaponIOBinaryInputProxyExt.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
