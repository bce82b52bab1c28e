package com.honeywell.honplantcontroller.hmi.alarm;

import com.honeywell.honbacnethelper.export.datatypes.BHonBacnetAlarmPriority;
import com.honeywell.honplantcontroller.hmi.enums.BHMISyncStatus;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The alarm priority ranges the HMI sorts alarms by: an alarm whose priority lies in the urgent,
 * high or low range (inclusive) is an urgent, high or low alarm. A change of a range puts the
 * configuration out of sync until the next commissioning sends it to the HMI.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "urgentAlarmPriority", type = "BHonBacnetAlarmPriority",
                defaultValue = "new BHonBacnetAlarmPriority(1, BHMIAlarmConsoleRecipient.URGENT_ALARM_START_PRIORITY, BHMIAlarmConsoleRecipient.URGENT_ALARM_END_PRIORITY)"),
        @NiagaraProperty(name = "highAlarmPriority", type = "BHonBacnetAlarmPriority",
                defaultValue = "new BHonBacnetAlarmPriority(2, BHMIAlarmConsoleRecipient.HIGH_ALARM_START_PRIORITY, BHMIAlarmConsoleRecipient.HIGH_ALARM_END_PRIORITY)"),
        @NiagaraProperty(name = "lowAlarmPriority", type = "BHonBacnetAlarmPriority",
                defaultValue = "new BHonBacnetAlarmPriority(3, BHMIAlarmConsoleRecipient.LOW_ALARM_START_PRIORITY, BHMIAlarmConsoleRecipient.LOW_ALARM_END_PRIORITY)"),
        @NiagaraProperty(name = "syncStatus", type = "BHMISyncStatus", defaultValue = "BHMISyncStatus.DEFAULT", flags = Flags.READONLY)
})
public class BAlarmPriorityConfig extends BComponent
{
    // The defaults repeat those of the annotation above; a change of a range goes into both. The
    // first argument tells urgent, high and low apart as 1, 2 and 3.
    public static final Property urgentAlarmPriority = newProperty(0, new BHonBacnetAlarmPriority(1,
            BHMIAlarmConsoleRecipient.URGENT_ALARM_START_PRIORITY, BHMIAlarmConsoleRecipient.URGENT_ALARM_END_PRIORITY), null);
    public BHonBacnetAlarmPriority getUrgentAlarmPriority() { return (BHonBacnetAlarmPriority)get(urgentAlarmPriority); }
    public void setUrgentAlarmPriority(BHonBacnetAlarmPriority v) { set(urgentAlarmPriority, v, null); }

    public static final Property highAlarmPriority = newProperty(0, new BHonBacnetAlarmPriority(2,
            BHMIAlarmConsoleRecipient.HIGH_ALARM_START_PRIORITY, BHMIAlarmConsoleRecipient.HIGH_ALARM_END_PRIORITY), null);
    public BHonBacnetAlarmPriority getHighAlarmPriority() { return (BHonBacnetAlarmPriority)get(highAlarmPriority); }
    public void setHighAlarmPriority(BHonBacnetAlarmPriority v) { set(highAlarmPriority, v, null); }

    public static final Property lowAlarmPriority = newProperty(0, new BHonBacnetAlarmPriority(3,
            BHMIAlarmConsoleRecipient.LOW_ALARM_START_PRIORITY, BHMIAlarmConsoleRecipient.LOW_ALARM_END_PRIORITY), null);
    public BHonBacnetAlarmPriority getLowAlarmPriority() { return (BHonBacnetAlarmPriority)get(lowAlarmPriority); }
    public void setLowAlarmPriority(BHonBacnetAlarmPriority v) { set(lowAlarmPriority, v, null); }

    // Read-only to users; only code sets the sync status.
    public static final Property syncStatus = newProperty(Flags.READONLY, BHMISyncStatus.DEFAULT, null);
    public BHMISyncStatus getSyncStatus() { return (BHMISyncStatus)get(syncStatus); }
    public void setSyncStatus(BHMISyncStatus v) { set(syncStatus, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAlarmPriorityConfig.class);

    @Override
    public void changed(Property property, Context context)
    {
        // The base handling runs first, whatever the property.
        super.changed(property, context);
        // While the station is not running (loading, starting), changes do not mark the
        // configuration out of sync. The sync status itself is excluded, or setting it to in sync
        // after commissioning would at once set it out of sync again.
        if (isRunning() && property != syncStatus)
        {
            // Any other property change, a priority range or a dynamic slot, needs a new
            // commissioning.
            setSyncStatus(BHMISyncStatus.outOfSync);
        }
    }
}
