/*
 * Defines a Niagara frozen enum whose six entries name the stages of a commissioning run: idle,
 * BACnet network setup, point export, schedule and calendar export, and then complete or failed.
 * Each stage is one shared instance. The make methods recover it from a stored ordinal or tag
 * through the enum's range, so a saved stage can be read back as the same object. The enum only
 * names the stages; it holds no rules about which stage may follow another.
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
		    @Range("idle"),
			@Range("initializeBacnetNetwork"),
			@Range("exportPoints"),
			@Range("exportSchedulesAndCalendars"),
			@Range("completeCommission"),
			@Range("failedCommission")
		  }
		)
		@NiagaraType
		public final class BHonPlantControllerHMICommissionStateMaschine extends BFrozenEnum
		{
			// The ordinals come from the order of the @Range tags, so these constants must run 0
			// to 5 in that same order; putting a stage in the middle means renumbering every
			// constant after it.
			public static final int IDLE = 0;
			

			public static final int INITIALIZE_BACNET_NETWORK = 1;
			public static final int EXPORT_POINTS = 2;
			public static final int EXPORT_SCHEDULES_AND_CALENDARS = 3;
			public static final int COMPLETE_COMMISSION = 4;
			public static final int FAILED_COMMISSION = 5;
			

			// Each instance's ordinal comes from the constant passed in here, so the instance and
			// its tag share one number.
			public static final BHonPlantControllerHMICommissionStateMaschine idle = new BHonPlantControllerHMICommissionStateMaschine(IDLE);
			
			
			public static final BHonPlantControllerHMICommissionStateMaschine initializeBacnetNetwork = new BHonPlantControllerHMICommissionStateMaschine(INITIALIZE_BACNET_NETWORK);
			public static final BHonPlantControllerHMICommissionStateMaschine exportPoints = new BHonPlantControllerHMICommissionStateMaschine(EXPORT_POINTS);
			public static final BHonPlantControllerHMICommissionStateMaschine exportSchedulesAndCalendars = new BHonPlantControllerHMICommissionStateMaschine(EXPORT_SCHEDULES_AND_CALENDARS);
			public static final BHonPlantControllerHMICommissionStateMaschine completeCommission = new BHonPlantControllerHMICommissionStateMaschine(COMPLETE_COMMISSION);
			public static final BHonPlantControllerHMICommissionStateMaschine failedCommission = new BHonPlantControllerHMICommissionStateMaschine(FAILED_COMMISSION);
			
			
			public static BHonPlantControllerHMICommissionStateMaschine make(int ordinal)
			{
				// For example, make(3) yields exportSchedulesAndCalendars.
				return (BHonPlantControllerHMICommissionStateMaschine)idle.getRange().get(ordinal, false);
			}

			public static BHonPlantControllerHMICommissionStateMaschine make(String tag)
			{
				return (BHonPlantControllerHMICommissionStateMaschine)idle.getRange().get(tag);
			}

			private BHonPlantControllerHMICommissionStateMaschine(int ordinal)
			{
				super(ordinal);
			}

			// Idle, ordinal 0, is the value a new property of this type starts with.
			public static final BHonPlantControllerHMICommissionStateMaschine DEFAULT = idle;
			
			public Type getType() { return TYPE; }	
			
			public static final Type TYPE = Sys.loadType(BHonPlantControllerHMICommissionStateMaschine.class);
		}
