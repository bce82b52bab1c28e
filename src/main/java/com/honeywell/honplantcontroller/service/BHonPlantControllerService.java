/*
 * Runs as a single station service that owns the RSTP, switch-port and HMI child components and
 * gates them all behind its own enabled property. Starting the service turns on the HMI
 * authenticator mix-in and registers the HMI point-export tag dictionary if none exists. Once the
 * station reaches steady state, the switch-port configuration is set up; stopping the service
 * shuts the switch-port handler down. Changes to enabled are checked by a validator and then
 * spread to the children by locking or unlocking their enabled slots. The HMI and BACnet helpers
 * expose the FAL subscriber, the point-mode listener and FAL removal to other modules.
 */
package com.honeywell.honplantcontroller.service;

import com.honeywell.honbacnethelper.util.BIHonBacnetHelperInterface;
import com.honeywell.honbacnethelper.util.BIHonBacnetPointModeListener;
import com.honeywell.honplantcontroller.hmi.comm.BIHonPlantControllerHMIInterface;
import com.honeywell.honplantcontroller.hmi.comm.UpdateFromHMIDeviceContext;
import com.honeywell.honplantcontroller.hmi.helper.BHMINotification;
import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.user.authenticator.BHonPlantControllerHMIAuthenticator;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.view.BFalAssignment;
import com.honeywell.honplantcontroller.hmi.view.BFastAccessList;
import com.honeywell.honplantcontroller.network.rstp.BRSTPConfiguration;
import com.honeywell.honplantcontroller.network.switchport.BSwitchPortConfiguration;
import com.honeywell.honplantcontroller.network.switchport.SwitchPortHandler;
import com.honeywell.honplantcontroller.network.util.PlantCtrlCommon;
import com.tridium.bacnet.stack.server.BBacnetExportFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.tag.TagDictionary;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.util.BServiceContainer;

/**
 * Service component to store Network Controller specific records and
 * provide access to the hon wrapper library
 *
 */

@NiagaraType

@NiagaraProperties({
        @NiagaraProperty(
                name = "enabled",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                override = true
        ),
        @NiagaraProperty(
                name = "RSTPConfiguration",
                type = "BRSTPConfiguration",
                defaultValue = "new BRSTPConfiguration()"
        ),
        @NiagaraProperty(
                name = "SwitchPortConfiguration",
                type = "BSwitchPortConfiguration",
                defaultValue = "new BSwitchPortConfiguration()"
        ),

        @NiagaraProperty(
                name = "HonPlantControllerHMI",
                type = "BHonPlantControllerHMI",
                defaultValue = "new BHonPlantControllerHMI()"
        ),

        @NiagaraProperty(
                name = "overridePriority",
                type = "boolean",
                defaultValue = "false",
                facets = {@Facet(name = "BFacets.FALSE_TEXT", value = "BString.make(\"Station\")"),
                        @Facet(name = "BFacets.TRUE_TEXT", value = "BString.make(\"Network\")")}
        )
})

public class BHonPlantControllerService
        extends BAbstractService implements BIHonBacnetHelperInterface, BIHonPlantControllerHMIInterface {

    // Defaults to false; changed() reacts to it by toggling the children's flags, and
    // validatePropertyChanged rejects true when BHonPlantControllerHMI.isOnBeatsAdvController()
    // returns false.
    public static final Property enabled = newProperty(0, BBoolean.FALSE.getBoolean(), null);

    // Its enabled slot is READONLY and its applyRSTPSettings action is HIDDEN whenever this
    // service is disabled, as set in changed().
    public static final Property RSTPConfiguration = newProperty(0, new BRSTPConfiguration(), null);

    /**
     * Get the {@code RSTPConfiguration} property.
     * @see #RSTPConfiguration
     */
    public BRSTPConfiguration getRSTPConfiguration() { return (BRSTPConfiguration)get(RSTPConfiguration); }

    /**
     * Set the {@code RSTPConfiguration} property.
     * @see #RSTPConfiguration
     */
    public void setRSTPConfiguration(BRSTPConfiguration v) { set(RSTPConfiguration, v, null); }

    public static final Property SwitchPortConfiguration = newProperty(0, new BSwitchPortConfiguration(), null);

    public BSwitchPortConfiguration getSwitchPortConfiguration() { return (BSwitchPortConfiguration)get(SwitchPortConfiguration); }

    /**
     * Set the {@code SwitchPortConfiguration} property.
     * @see #SwitchPortConfiguration
     */
    public void setSwitchPortConfiguration(BSwitchPortConfiguration v) { set(SwitchPortConfiguration, v, null); }

    /**
     * Slot for the {@code HonPlantControllerHMI} property.
     * @see #getHonPlantControllerHMI
     * @see #setHonPlantControllerHMI
     */
    public static final Property HonPlantControllerHMI = newProperty(0, new BHonPlantControllerHMI(), null);

    /**
     * Get the {@code HonPlantControllerHMI} property.
     * @see #HonPlantControllerHMI
     */
    public BHonPlantControllerHMI getHonPlantControllerHMI() { return (BHonPlantControllerHMI)get(HonPlantControllerHMI); }

    /**
     * Set the {@code HonPlantControllerHMI} property.
     * @see #HonPlantControllerHMI
     */
    public void setHonPlantControllerHMI(BHonPlantControllerHMI v) { set(HonPlantControllerHMI, v, null); }

    // The facets only change the displayed text: false shows as "Station" and true as "Network".
    public static final Property overridePriority = newProperty(0, false, BFacets.make(BFacets.make("falseText", (BString.make("Station"))), BFacets.make("trueText", (BString.make("Network")))));

    /**
     * Get the {@code overridePriority} property.
     * @see #overridePriority
     */
    public boolean getOverridePriority() { return getBoolean(overridePriority); }

    /**
     * Set the {@code overridePriority} property.
     * @see #overridePriority
     */
    public void setOverridePriority(boolean v) { setBoolean(overridePriority, v, null); }

    public javax.baja.sys.Type getType() { return TYPE; }
    public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BHonPlantControllerService.class);

    // Pairs with serviceStopped, which disables the same mix-in type, so the authenticator is
    // present only while the service runs.
    @Override
    public void serviceStarted() throws Exception {
        super.serviceStarted();
        this.getComponentSpace().enableMixIn(BHonPlantControllerHMIAuthenticator.TYPE);

        BTagDictionaryService tagDictionaryService = (BTagDictionaryService) Sys.getService(BTagDictionaryService.TYPE);
        // The lookup is by namespace, and "honHMI" is BHMIPointExport's fixed read-only namespace,
        // so a dictionary left from an earlier start is not added a second time under the
        // "HMIPointExport" slot.
        Optional<TagDictionary> optional = tagDictionaryService.getTagDictionary("honHMI");
        if(!optional.isPresent()) {
            tagDictionaryService.add("HMIPointExport", new BHMIPointExport());
        }
    }

    @Override
    public void serviceStopped() throws Exception {
        super.serviceStopped();
        this.getComponentSpace().disableMixIn(BHonPlantControllerHMIAuthenticator.TYPE);
    }
    @Override
    public void started() throws Exception {
        super.started();
        // Clears a saved true value at start-up when not on that controller; changed() ignores
        // changes before steady state, so this reset does not touch the children's flags.
        if(!BHonPlantControllerHMI.isOnBeatsAdvController())
        {
            // Setting the value only when it is true avoids firing a change for a value that is
            // already false.
            if(getEnabled())
                setEnabled(false);
        }
    }

    /**
     * Method called when service is stopped.
     */
    public void stopped() throws Exception {
        // Runs without calling the superclass, and only does switch-port and HMI cleanup.
        teardownService();
    }

    @Override
    public javax.baja.sys.Type[] getServiceTypes() {
        return new javax.baja.sys.Type[] {TYPE};
    }

    @Override
    public void atSteadyState() throws Exception {
        super.atSteadyState();
        // setupService is also called from descendantsStarted; both calls do nothing unless this
        // service and its switch-port configuration are enabled.
        setupService();
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        // Outside a station any parent is accepted, so the component can be placed freely offline.
        if(!Sys.isStation()){
            return true;
        }
        if (parent instanceof BServiceContainer) {
            // Allows at most one instance per service container: any existing
            // BHonPlantControllerService child makes the parent illegal.
            BAbstractService[] children = parent.getChildren(BHonPlantControllerService.class);
            if (children.length > 0){
                return false;
            } else {
                return super.isParentLegal(parent);
            }

        } else {
            return false;
        }
    }

    @Override
    public void changed(Property property, Context cx) {
        super.changed(property, cx);
        // Ignores changes made during station start-up and while the service is not running, so
        // loading saved values does not push flags or notifications.
        if(!Sys.atSteadyState() || !isRunning()){
            return;
        }
        if (enabled.equals(property)){
            // Enabling first syncs the RSTP settings, then clears READONLY on each child's enabled
            // slot and clears HIDDEN on applyRSTPSettings; the AND with the inverted flag clears
            // only that bit and keeps the rest of the slot's flags.
            if(getEnabled()) {
                getRSTPConfiguration().syncRstpConfiguration();
                getRSTPConfiguration().setFlags(BRSTPConfiguration.enabled, getRSTPConfiguration().getFlags(BRSTPConfiguration.enabled) & ~Flags.READONLY);
                getRSTPConfiguration().setFlags(BRSTPConfiguration.applyRSTPSettings, getRSTPConfiguration().getFlags(BRSTPConfiguration.applyRSTPSettings) & ~Flags.HIDDEN);

                getHMIDevice().setFlags(BHonPlantControllerHMI.enabled, getHMIDevice().getFlags(BHonPlantControllerHMI.enabled) & ~Flags.READONLY);

                getSwitchPortConfiguration().setFlags(BSwitchPortConfiguration.enabled, getSwitchPortConfiguration().getFlags(BSwitchPortConfiguration.enabled) & ~Flags.READONLY);
            } else {
                // Disabling switches each child off first, then sets READONLY so the child cannot
                // be turned back on while the service is off.
                getRSTPConfiguration().setEnabled(false);
                getRSTPConfiguration().setFlags(BRSTPConfiguration.enabled, getRSTPConfiguration().getFlags(BRSTPConfiguration.enabled) | Flags.READONLY);
                getRSTPConfiguration().setFlags(BRSTPConfiguration.applyRSTPSettings, getRSTPConfiguration().getFlags(BRSTPConfiguration.applyRSTPSettings) | Flags.HIDDEN);

                getHMIDevice().setEnabled(false);
                getHMIDevice().setFlags(BHonPlantControllerHMI.enabled, getHMIDevice().getFlags(BHonPlantControllerHMI.enabled) | Flags.READONLY);

                getSwitchPortConfiguration().setEnabled(false);
                getSwitchPortConfiguration().setFlags(BSwitchPortConfiguration.enabled, getSwitchPortConfiguration().getFlags(BSwitchPortConfiguration.enabled) | Flags.READONLY);

                // The BACnet entry is removed only when the HMI device has a BACnet network
                // attached.
                if (getHMIDevice().getBacnetNetwork() != null)
                    getHMIDevice().removeHMIDeviceEntryFromBacnet();
            }
            // Raised after either branch so listeners get a "refresh" entry whenever enabled
            // changes.
            BHMINotification notify = new BHMINotification();
            notify.add("refresh",BString.make("refresh"));
            notify.raise(true);
        }
    }

    @Override
    public IPropertyValidator getPropertyValidator(Property property, Context context) {
        // No validator during decoding, so a station saved with enabled true still loads;
        // started() then resets the value.
        if (context == Context.decoding) return null;
        if (property.equals(enabled)) {
            return this::validatePropertyChanged;
        }
        return null;
    }
    protected void validatePropertyChanged(Validatable validatable, Context cx)
    {
        // Only a proposed true is checked; disabling is always allowed.
        BBoolean isEnabled = (BBoolean)validatable.getProposedValue(enabled);
        if(isEnabled.getBoolean() && !BHonPlantControllerHMI.isOnBeatsAdvController())
        {
            // Rejects the edit with a message looked up by the key "not.running.on.beatsAdv" in
            // this module's lexicon.
            throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(),"not.running.on.beatsAdv");
        }
    }

    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();
        setupService();
    }

    /**
     * Method used to set up the switch port configuration
     * when the service and the switch port configuration are enabled.
     **/
    private void setupService() {
        // Switch-port setup needs both flags: the service's enabled and the switch-port
        // configuration's own enabled.
        if (!getEnabled()) {
            return;
        }
        if (getSwitchPortConfiguration().getEnabled()) {
            getSwitchPortConfiguration().setupConfiguration();
        }
    }

    /**
     * gets called when the component is stopped
     */
    private void teardownService() {
        // isJNIAvailable is true off the controller, and on the controller only when CommManager
        // has a JNI request; otherwise the handler is not shut down and the HMI is not notified.
        if (!PlantCtrlCommon.isJNIAvailable()) {
            return;
        }

        SwitchPortHandler.getInstance().shutdown();
        getHonPlantControllerHMI().notifyChangesToHMI();
    }

    /**
     * Hook for setting the status and statusCause of the Honeywell Plant Controller service component;
     * currently does nothing
     * @param status
     * @param faultCause
     */
    public void setStatusAndCause(BStatus status, String faultCause) {

    }

    /**
     * method to update the alarm status of the switch port and RSTP config change operation
     */
    public void updateSwitchPortConfigStatus(List<String> switchPortErrorMessages) {
        // Copies the caller's list so that appending the RSTP message does not change it.
        List<String> errorMessages = new ArrayList<>();
        errorMessages.addAll(switchPortErrorMessages);

        if (null != getRSTPConfiguration()) {
            // The RSTP status message is appended whenever the RSTP child exists, so the ok branch
            // is taken only when both the list is empty and getRSTPConfiguration() returns null.
            errorMessages.add(getRSTPConfiguration().getStatusMessage());
        }

        if (errorMessages.isEmpty()) {
            setStatusAndCause(BStatus.ok, "");
        } else {
            // Only the first message is reported, so a switch-port error outranks the RSTP
            // message; for example, ["port 2 error"] plus an RSTP message gives a fault with "port
            // 2 error".
            setStatusAndCause(BStatus.fault, errorMessages.get(0));
        }
    }

    /**
     * method to update the alarm status message upon RSTP Config change operation.
     * @param RSTPErrorMessage
     */
    public void updateRSTPConfigStatus( String RSTPErrorMessage) {
        // Revalidates the switch port first, so its messages come before the RSTP message and take
        // precedence as the reported cause.
        List<String> errorMessages = new ArrayList<>();

        if (null != getSwitchPortConfiguration()) {
            errorMessages.addAll(getSwitchPortConfiguration().validateAndUpdateStatus());
        }

        // A null RSTP message means no RSTP error and is skipped.
        if (null != RSTPErrorMessage) {
            errorMessages.add(RSTPErrorMessage);
        }

        if (errorMessages.isEmpty()) {
            setStatusAndCause(BStatus.ok, "");
        } else {
            setStatusAndCause(BStatus.fault, errorMessages.get(0));
        }
    }

    public void updatePlatCotrollerHMIStatus(){

    }

    /**
     * Returns the instance of the Plant Controller Service
     * component installed in caller's Station
     * @return : TYPE instance
     */
    public static BHonPlantControllerService getInstance() {
        // Looks the service up by TYPE; isParentLegal allows at most one per service container.
        return (BHonPlantControllerService) Sys.getService(TYPE);
    }

    /**
     * Gets the {@code Honeywell Plant Controller} device handle
     * @return the HMI device, or null when not in a station or no service is installed
     */
    public BHonPlantControllerHMI getHMIDevice() {
        // Resolves through the installed service rather than this object, and returns null outside
        // a station or when no service is installed.
        BHonPlantControllerHMI hmiDevice = null;
        if(!Sys.isStation())
            return hmiDevice;
        BHonPlantControllerService honPlantControllerService = getInstance();
        if (null == honPlantControllerService) {
            return hmiDevice;
        }
        hmiDevice = honPlantControllerService.getHonPlantControllerHMI();
        return hmiDevice;
    }

    /**
     * Gets the {@code Hon Plant Controller} fal subscriber.
     * @return the FAL subscriber, or null if there is no HMI device
     */
    public Subscriber getFALSubscriber(){
        Subscriber subscriber = null;
        // Unlike getHMIDevice, this reads this instance's own child slot directly.
        BHonPlantControllerHMI controllerHMIDevice = getHonPlantControllerHMI();
        if (null == controllerHMIDevice) {
            return subscriber;
        }
        subscriber = controllerHMIDevice.getFALSubscriber();
        return subscriber;
    }

    /**
     * Gets the {@code point mode listener} of HMI device.
     * @return the point mode listener, or null if there is no HMI device
     */
    public BIHonBacnetPointModeListener getPointModeListener()
    {
        BIHonBacnetPointModeListener modeListener = null;

        BHonPlantControllerHMI controllerHMIDevice = getHonPlantControllerHMI();
        if (null == controllerHMIDevice) {
            return modeListener;
        }
        modeListener = controllerHMIDevice.getHmiPointModeListener();

        return modeListener;
    }

    public void resetPointsInFAL(BObject object) {
        if(object instanceof BFastAccessList) {
            // Objects that are not a BFastAccessList are ignored; otherwise each BFalAssignment's
            // ORD is resolved against the station and that component is removed without a status
            // update.
            BComponent []points = ((BFastAccessList) object).getObjectsList().getChildComponents();
            for(BComponent point: points) {
                if(point instanceof BFalAssignment) {
                    try{
                        BComponent obj = ((BFalAssignment) point).getObjectOrd().resolve(Sys.getStation()).getComponent();
                        ((BFastAccessList) object).removeObjectWithNoStatusUpdate(obj);
                    } catch(Exception e) {
                        // A failure on one assignment is logged at finest and skipped, so the
                        // remaining points are still removed.
                        HonPlantControllerHMILogger.finest("resetPointsInFAL: " + e.getMessage());
                    }
                }
            }
        }
    }

    public boolean isFALInSync() {
        // Ordinal 0 counts as in sync; any other sync status counts as out of sync.
        return getHonPlantControllerHMI().getFalSyncStatus().getOrdinal() == 0;
    }

    public boolean removeFAL(BBacnetExportFolder folder) {
        try {
            // A null folder returns false before any lookup.
            if(null == folder) {
                return false;
            }
            String objectName = folder.getObjectName();
            // FAL slots are named by the escaped object name, so characters that are not legal in
            // slot names map to the same slot key; the UpdateFromHMIDeviceContext context marks
            // the removal as coming from the HMI device.
            getHonPlantControllerHMI().getHome().getFastAccessLists().remove(SlotPath.escape(objectName), new UpdateFromHMIDeviceContext());
            return true;
        } catch(Exception e) {
            // Any failure, such as a missing slot, is logged at finest and reported as false
            // rather than thrown.
            HonPlantControllerHMILogger.finest(e.getMessage());
            return false;
        }
    }

    public int getMAXFALSupported() {
        // The limit comes from HonHMILimitations instead of a value stored on this service.
        return HonHMILimitations.getMaxNumberOfFastAccessLists();
    }

    @Override
    public BIcon getIcon() {
        return icon;
    }
    // Shared by every instance, so the icon is built once when the class loads.
    private static final BIcon icon = BIcon.make("module://icons/x16/views/customizer.png");
}
