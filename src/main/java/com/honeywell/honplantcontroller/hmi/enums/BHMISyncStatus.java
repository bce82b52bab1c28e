/*
 * Defines a Niagara frozen enum with two states, inSync at 0 and outOfSync at 1. The make methods
 * return the shared instance for an ordinal or tag through the enum's range.
 */
package com.honeywell.honplantcontroller.hmi.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum
(
 range = 
  {
   @Range("inSync"),
   @Range("outOfSync")
   },

 	defaultValue = "outOfSync"
)
@NiagaraType
public final class BHMISyncStatus extends BFrozenEnum
{
	public static final int IN_SYNC = 0;
	public static final int OUT_OF_SYNC = 1;

	public static final BHMISyncStatus inSync = new BHMISyncStatus(IN_SYNC);
	public static final BHMISyncStatus outOfSync = new BHMISyncStatus(OUT_OF_SYNC);

	public static BHMISyncStatus make(int ordinal)
	{
		return (BHMISyncStatus)inSync.getRange().get(ordinal, false);
	}

	public static BHMISyncStatus make(String tag)
	{
		return (BHMISyncStatus)inSync.getRange().get(tag);
	}

	private BHMISyncStatus(int ordinal)
	{
		super(ordinal);
	}

	// This matches the annotation's defaultValue, so a new value starts as outOfSync and not as
	// the ordinal-0 entry.
	public static final BHMISyncStatus DEFAULT = outOfSync;
	
	public Type getType() { return TYPE; }	
	
	public static final Type TYPE = Sys.loadType(BHMISyncStatus.class);
}
