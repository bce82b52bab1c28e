/*
 * Defines a Niagara frozen enum for the outcome of an alarm request: ok, either index out of
 * range, or no alarms found. Each outcome is one shared instance, and the make methods find it
 * again from an ordinal or a tag through the enum's range, with ok as DEFAULT.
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
   @Range("ok"),
   @Range("startIndexOutOfRange"),
   @Range("stopIndexOutOfRange"),
   @Range("noAlarmsFound")
   
  }
)
@NiagaraType
public final class BHMIAlarmResultError extends BFrozenEnum
{
	// Ordinals come from the order of the @Range tags, so these numbers must stay 0 to 3 in that
	// same order.
	public static final int OK = 0;
	public static final int START_INDEX_OUT_OF_RANGE = 1;
	public static final int STOP_INDEX_OUT_OF_RANGE = 2;
	public static final int NO_ALARMS_FOUND = 3;

	public static final BHMIAlarmResultError ok = new BHMIAlarmResultError(OK);
	public static final BHMIAlarmResultError startIndexOutOfRange = new BHMIAlarmResultError(START_INDEX_OUT_OF_RANGE);
	public static final BHMIAlarmResultError stopIndexOutOfRange = new BHMIAlarmResultError(STOP_INDEX_OUT_OF_RANGE);
	public static final BHMIAlarmResultError noAlarmsFound = new BHMIAlarmResultError(NO_ALARMS_FOUND);

	public static BHMIAlarmResultError make(int ordinal)
	{
		return (BHMIAlarmResultError)ok.getRange().get(ordinal, false);
	}

	public static BHMIAlarmResultError make(String tag)
	{
		// The tag must match a @Range spelling exactly; for example, make("noAlarmsFound") yields
		// the instance with ordinal 3.
		return (BHMIAlarmResultError)ok.getRange().get(tag);
	}

	private BHMIAlarmResultError(int ordinal)
	{
		super(ordinal);
	}

	public static final BHMIAlarmResultError DEFAULT = ok;
	
	public Type getType() { return TYPE; }	
	
	public static final Type TYPE = Sys.loadType(BHMIAlarmResultError.class);
}
