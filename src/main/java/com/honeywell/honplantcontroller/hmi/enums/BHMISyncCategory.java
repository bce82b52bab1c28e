/*
 * Defines a Niagara frozen enum for synchronisation categories, with ordinals set explicitly
 * rather than by position. The make methods look up the shared instance for an ordinal or a tag
 * through the enum's range, and DEFAULT is datapoints.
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
		   @Range(value = "datapoints", ordinal = 1),
		   @Range(value = "schedules", ordinal = 2),
		   @Range(value = "user", ordinal = 4),
		   @Range(value = "alarmPriority", ordinal = 5)
  }
)

@NiagaraType
public final class BHMISyncCategory extends BFrozenEnum
{
	// The ordinals are 1, 2, 4 and 5, so 0 and 3 name no entry. For example, make(5) yields
	// alarmPriority, while make(3) finds no category.
	public static final int DATAPOINTS = 1;
	public static final int SCHEDULES = 2;
	public static final int USER = 4;
	public static final int ALARM_PRIORITY = 5;

	public static final BHMISyncCategory datapoints = new BHMISyncCategory(DATAPOINTS);
	public static final BHMISyncCategory schedules = new BHMISyncCategory(SCHEDULES);
	public static final BHMISyncCategory user = new BHMISyncCategory(USER);
	public static final BHMISyncCategory alarmPriority = new BHMISyncCategory(ALARM_PRIORITY);

	public static BHMISyncCategory make(int ordinal)
	{
		return (BHMISyncCategory)datapoints.getRange().get(ordinal, false);
	}

	public static BHMISyncCategory make(String tag)
	{
		return (BHMISyncCategory)datapoints.getRange().get(tag);
	}

	private BHMISyncCategory(int ordinal)
	{
		super(ordinal);
	}

	public static final BHMISyncCategory DEFAULT = datapoints;
	
	public Type getType() { return TYPE; }	
	
	public static final Type TYPE = Sys.loadType(BHMISyncCategory.class);
}
