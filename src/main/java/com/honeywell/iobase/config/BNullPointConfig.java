/*
 * Abstract config subclass that reports property type id 0 and registers its own Niagara type.
 */
package com.honeywell.iobase.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BNullPointConfig
    extends BIOPointConfig {

  @Override
  public Type getType() { return TYPE; }

  /**
   * Hides the inherited TYPE, so getType reports this class.
   */
  public static final Type TYPE = Sys.loadType(BNullPointConfig.class);

  /**
   * Constructor.
   */
  public BNullPointConfig() {
  }

  @Override
  public int getPropTypeId() { return 0; }

}
