/*
 * Holds the fast access lists of a plant controller home and tracks whether they need pushing to
 * the HMI device. Adds and renames are checked against a maximum list count and a maximum name
 * length. Once the station has started, adding, removing or renaming a list sets syncStatus to
 * outOfSync, unless the change comes with an UpdateFromHMIDeviceContext or
 * IgnoreAllChangesContext. When syncStatus changes to ordinal 1, the HMI device two levels up is
 * told its fast access lists are out of sync. getFALSyncStatus combines this status with each
 * child list's status, and resetFALSyncStatus clears them all.
 */
package com.honeywell.honplantcontroller.hmi.view;

import com.honeywell.honbacnethelper.IgnoreAllChangesContext;
import com.honeywell.honplantcontroller.hmi.comm.UpdateFromHMIDeviceContext;
import com.honeywell.honplantcontroller.hmi.enums.BHMISyncStatus;
import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty
  (
    name = "syncStatus",
    type = "BHMISyncStatus",
    defaultValue = "BHMISyncStatus.DEFAULT",
    flags = Flags.HIDDEN | Flags.READONLY
  )
public class BHonPlantControllerFALHome extends BHMIView {
    //region Properties

    //region BHMISyncStatus syncStatus

    /**
     * Get the <code>syncStatus</code> property.
     *
     * @see #setSyncStatus
     */
    public BHMISyncStatus getSyncStatus() {
        return (BHMISyncStatus) get(syncStatus);
    }

    /**
     * Set the <code>syncStatus</code> property.
     *
     * @see #getSyncStatus
     */
    public void setSyncStatus(BHMISyncStatus v) {
        set(syncStatus, v, null);
    }

    /**
     * Slot for the <code>syncStatus</code> property.
     */
    public static final Property syncStatus = newProperty(Flags.HIDDEN | Flags.READONLY, BHMISyncStatus.DEFAULT, null);
    //endregion

    //endregion

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonPlantControllerFALHome.class);
    //endregion

    //region Fast Access List Limit Check
    @Override
    public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {
        super.checkAdd(name, value, flags, facets, cx);

        // Limits are enforced only at steady state, so adds made before that, such as while the
        // station loads, pass unchecked.
        if (!Sys.atSteadyState()) return;

        // The count is taken before the new slot exists and applies to any value added, not only
        // lists: with a maximum of 10 and 10 lists present, the next add throws.
        if (hasFALLimitExceeded()) {
            throw new LocalizableRuntimeException( "honPlantControllerHMI", "BFastAccessList.fal.limit.exceeded");
        }
        if (isFALNameToLong(name)) {
            throw new LocalizableRuntimeException( "honPlantControllerHMI", "BFastAccessList.fal.name.limit.exceeded");
        }
    }

    // Nothing happens unless the parent is a BHonPlantControllerHome whose own parent is a
    // BHonPlantControllerHMI.
    private void updateFALStatusInHMIDevice() {
        if (Sys.isStation() && Sys.atSteadyState()) {
            BComplex home = this.getParent();
            if (!(home instanceof BHonPlantControllerHome)) return;
            BComplex hmiDevice = home.getParent();
            if (!(hmiDevice instanceof BHonPlantControllerHMI)) return;
            ((BHonPlantControllerHMI) hmiDevice).setFalSyncStatus(BHMISyncStatus.outOfSync);
        }
    }

    @Override
    public void changed(Property property, Context cx) {
        super.changed(property, cx);
        if (property == syncStatus) {
            // Only a change to ordinal 1 reaches the device; changes back to another status do
            // not.
            if (getSyncStatus().getOrdinal() == 1) updateFALStatusInHMIDevice();
        }
    }

    @Override
    public void added(Property property, Context cx) {
        super.added(property, cx);

        if (!Sys.isStationStarted()) return;

        // Changes carrying these contexts leave syncStatus as it is, so an update arriving from
        // the device does not flag itself as out of sync.
        if ((cx instanceof UpdateFromHMIDeviceContext) || (cx instanceof IgnoreAllChangesContext)) {
            return;
        }

        BValue value = get(property);
        if (value instanceof BFastAccessList) {
            this.setSyncStatus(BHMISyncStatus.outOfSync);
        }
    }

    @Override
    public void checkRemove(Property property, Context cx) {
        HonPlantControllerHMILogger.checkAndLog(Level.FINEST, "BHonPlantControllerFALHome.checkRemove property = " + property.getName());  // DEBUG
        // The list's tags are removed here, before super.checkRemove gets to vet the removal.
        BValue value = get(property.getName());
        if (value instanceof BFastAccessList) {
            BFastAccessList fal = (BFastAccessList) value;
            fal.removeTags();
        }

        super.checkRemove(property, cx);
    }

    @Override
    public void removed(Property property, BValue value, Context cx) {
        super.removed(property, value, cx);

        if (!Sys.isStationStarted()) return;

        if (value instanceof BFastAccessList) {
            BFastAccessList fal = (BFastAccessList) value;
            // This context check comes after the instanceof test, so only list removals consult
            // the context.
            if ((cx instanceof UpdateFromHMIDeviceContext) || (cx instanceof IgnoreAllChangesContext)) {
                return;
            }
            this.setSyncStatus(BHMISyncStatus.outOfSync);
        }
    }

    @Override
    public void checkRename(Property property, String newName, Context cx) {
        // The length rule is applied before super.checkRename, and unlike checkAdd it does not
        // wait for steady state.
        if (isFALNameToLong(newName)) {
            throw new LocalizableRuntimeException( "honPlantControllerHMI", "BFastAccessList.fal.name.limit.exceeded");
        }
        super.checkRename(property, newName, cx);
    }

    @Override
    public void renamed(Property property, String oldName, Context cx) {
        super.renamed(property, oldName, cx);

        if (!Sys.isStationStarted()) return;

        if (get(property) instanceof BFastAccessList)
        {
            BFastAccessList fal = (BFastAccessList) get(property);
            // Tags follow the new name even when the context means syncStatus stays unchanged.
            fal.updateTags();
            if ((cx instanceof UpdateFromHMIDeviceContext) || (cx instanceof IgnoreAllChangesContext)) {
                return;
            }
            this.setSyncStatus(BHMISyncStatus.outOfSync);
        }
    }

    public boolean hasFALLimitExceeded() {
        // Only BFastAccessList children count toward the limit; other child slots are ignored.
        return getChildren(BFastAccessList.class).length >= HonHMILimitations.getMaxNumberOfFastAccessLists();
    }

    public boolean isFALNameToLong(String name) {
        // A name starting with "$" may be two characters longer: with a maximum of 16, "$" plus 17
        // more characters (18 in all) passes, while an 18-character name without "$" fails.
        if (name.startsWith("$"))
            return (name.length() > (HonHMILimitations.getMaxLengthOfFastAccessListName() + 2));
        else
            return (name.length() > (HonHMILimitations.getMaxLengthOfFastAccessListName()));
    }
    //endregion

    //region Action Handling
    public BHMISyncStatus getFALSyncStatus() {
        // With no children and this component's own ordinal not 1, the result stays inSync.
        BHMISyncStatus sync = BHMISyncStatus.inSync;
        // This component's own status wins without looking at the children; otherwise the first
        // child list that is outOfSync ends the scan.
        if (this.getSyncStatus().getOrdinal() == 1) sync = BHMISyncStatus.outOfSync;
        else {
            BComponent[] children = getChildComponents();
            for (BComponent child : children) {
                if (child instanceof BFastAccessList) {
                    BFastAccessList fal = (BFastAccessList) child;
                    if (fal.getSyncStatus().equals(BHMISyncStatus.outOfSync)) {
                        sync = BHMISyncStatus.outOfSync;
                        break;
                    }
                }
            }
        }
        return sync;
    }

    public void resetFALSyncStatus() {
        // This component's status is reset first, then every child list resets its own, so
        // getFALSyncStatus returns inSync right afterwards.
        this.setSyncStatus(BHMISyncStatus.inSync);
        BComponent[] children = getChildComponents();
        for (BComponent child : children) {
            if (child instanceof BFastAccessList) {
                BFastAccessList fal = (BFastAccessList) child;
                fal.resetSyncStatus();
            }
        }
    }
    //endregion
}
