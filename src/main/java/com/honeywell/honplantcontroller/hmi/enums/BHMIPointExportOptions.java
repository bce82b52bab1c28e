/*
 * Defines a Niagara frozen enum for which points to export: all control points, all data points,
 * tagged points, or only FAL. The make methods return the shared instance for an ordinal or tag by
 * lookup in the enum's range. DEFAULT is allDataPoints, not the ordinal-0 entry.
 */
package com.honeywell.honplantcontroller.hmi.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum
(range = {
		@Range("allControlPoints"),
		@Range("allDataPoints"),
		@Range("taggedPoints"),
		@Range("onlyFAL")
},
defaultValue = "allDataPoints")

@NiagaraType
public final class BHMIPointExportOptions extends BFrozenEnum
{
	// These numbers match the position of each @Range tag, from allControlPoints at 0 to onlyFAL
	// at 3.
	public static final int ALL_CONTROL_POINTS = 0;
	public static final int ALL_DATA_POINTS = 1;
	public static final int TAGGED_POINTS = 2;
	public static final int ONLY_FAL = 3;

	public static final BHMIPointExportOptions allControlPoints = new BHMIPointExportOptions(ALL_CONTROL_POINTS);
	public static final BHMIPointExportOptions allDataPoints = new BHMIPointExportOptions(ALL_DATA_POINTS);
	public static final BHMIPointExportOptions taggedPoints = new BHMIPointExportOptions(TAGGED_POINTS);
	public static final BHMIPointExportOptions onlyFAL = new BHMIPointExportOptions(ONLY_FAL);

	public static BHMIPointExportOptions make(int ordinal)
	{
		return (BHMIPointExportOptions)allControlPoints.getRange().get(ordinal, false);
	}

	public static BHMIPointExportOptions make(String tag)
	{
		return (BHMIPointExportOptions)allControlPoints.getRange().get(tag);
	}

	private BHMIPointExportOptions(int ordinal)
	{
		super(ordinal);
	}

	public static final BHMIPointExportOptions DEFAULT = allDataPoints;
	
	public Type getType() { return TYPE; }	
	
	public static final Type TYPE = Sys.loadType(BHMIPointExportOptions.class);
}
