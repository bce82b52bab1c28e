/*
 * Defines a Niagara frozen enum with four alarm-level choices, each held as a single shared
 * instance whose ordinal is the int constant beside it. The two make methods turn a stored ordinal
 * or tag back into that instance by looking it up in the enum's range, and DEFAULT is allAlarm.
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
   @Range("allAlarm"),
   @Range("urgentAlarm"),
   @Range("highAlarm"),
   @Range("lowAlarm")
  }
)
@NiagaraType
public final class BHMIAlarmLevelEnum extends BFrozenEnum
{
	// These values must follow the order of the @Range tags above, since those tags take their
	// ordinals from their position: allAlarm is 0 and lowAlarm is 3.
	public static final int ALL_ALARM = 0;
	public static final int URGENT_ALARM = 1;
	public static final int HIGH_ALARM = 2;
	public static final int LOW_ALARM = 3;

	public static final BHMIAlarmLevelEnum allAlarm = new BHMIAlarmLevelEnum(ALL_ALARM);
	public static final BHMIAlarmLevelEnum urgentAlarm = new BHMIAlarmLevelEnum(URGENT_ALARM);
	public static final BHMIAlarmLevelEnum highAlarm = new BHMIAlarmLevelEnum(HIGH_ALARM);
	public static final BHMIAlarmLevelEnum lowAlarm = new BHMIAlarmLevelEnum(LOW_ALARM);

	public static BHMIAlarmLevelEnum make(int ordinal)
	{
		// Any instance can serve as the entry point to the shared range; for example, make(2)
		// yields highAlarm.
		return (BHMIAlarmLevelEnum)allAlarm.getRange().get(ordinal, false);
	}

	public static BHMIAlarmLevelEnum make(String tag)
	{
		return (BHMIAlarmLevelEnum)allAlarm.getRange().get(tag);
	}

	private BHMIAlarmLevelEnum(int ordinal)
	{
		super(ordinal);
	}

	public static final BHMIAlarmLevelEnum DEFAULT = allAlarm;
	
	public Type getType() { return TYPE; }	
	
	public static final Type TYPE = Sys.loadType(BHMIAlarmLevelEnum.class);
}
