/*
 * Registers a Niagara type for a Snap-on I/O null point configuration that adds no slots of its
 * own over BNullPointConfig.
 */
package com.honeywell.iobase.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BSnaponIONullPointConfig extends BNullPointConfig
{
    //////////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSnaponIONullPointConfig.class);
}
