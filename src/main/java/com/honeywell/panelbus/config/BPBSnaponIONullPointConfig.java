package com.honeywell.panelbus.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType


/**
 *  Configuration for a Snap-on IO null point type.
 *  Currently, this configuration has no properties.
 *
 */
public class BPBSnaponIONullPointConfig extends BPanelbusNullPointConfig
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPBSnaponIONullPointConfig.class);
  
  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
}
