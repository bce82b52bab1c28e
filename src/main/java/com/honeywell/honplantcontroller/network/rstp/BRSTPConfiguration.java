/*
 * Keeps RSTP bridge settings as component properties and moves them to and from a configuration
 * file on the device through CommManager's native file calls. When a station with native access
 * starts and the parent service is enabled, syncRstpConfiguration either writes the properties out
 * or reads the file back into them, depending on the overridePlatformConfig ordinal. Reading keeps
 * only the lines after an "[stp]" header and dispatches each key to a setter through the nested
 * Config lookup. The hidden applyRSTPSettings action writes the file and can then reboot the
 * platform. Each read or write sets status and statusMessage and reports the outcome to the parent
 * service, whose reference is cached in started() along with the platform service.
 */
package com.honeywell.honplantcontroller.network.rstp;

import com.honeywell.comm.CommManager;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchDataMasterEnum;
import com.honeywell.honplantcontroller.network.util.PlantCtrlCommon;
import com.honeywell.honplantcontroller.service.BHonPlantControllerService;
import com.tridium.platform.BSystemPlatformService;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

/**
 * The READONLY slots are filled by code from the file or by the outcome of a read or write;
 * overridePlatformConfig, the priorities and the three times are the values an operator edits and
 * that getConfig writes out.
 */
@NiagaraType
@NiagaraProperties( {
        @NiagaraProperty( name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY ),
        @NiagaraProperty( name = "statusMessage", type = "String", defaultValue = "", flags = Flags.READONLY ),
        @NiagaraProperty( name = "enabled", type = "BBoolean", defaultValue = "BBoolean.FALSE", flags = Flags.READONLY ),
        @NiagaraProperty( name = "overridePlatformConfig", defaultValue = "BSwitchDataMasterEnum.DEFAULT", type="BEnum" ),
        @NiagaraProperty( name = "note", type = "BString", defaultValue = "", facets = @Facet( name = BFacets.MULTI_LINE, value = "BBoolean.TRUE" ), flags = Flags.READONLY ),
        @NiagaraProperty( name = "lastOkTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE ),
        @NiagaraProperty( name = "lastFailTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE ),
        @NiagaraProperty( name = "lastFaultCause", type = "String", defaultValue = "", flags = Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE ),
        @NiagaraProperty( name = "bridgeId", type = "int", defaultValue = "0", flags = Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE ),
        @NiagaraProperty( name = "rootBridgeId", type = "int", defaultValue = "0", flags = Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE ),
        @NiagaraProperty( name = "portRole", type = "int", defaultValue = "0", flags = Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE ),
        @NiagaraProperty( name = "rebootAfterSave", type = "boolean", defaultValue = "false", flags = Flags.TRANSIENT|Flags.DEFAULT_ON_CLONE ),      
        @NiagaraProperty(name = "bridgePriority", type = "BBridgePriorityEnum", defaultValue = "BBridgePriorityEnum.DEFAULT"),
        @NiagaraProperty(name = "port1Priority", type = "BPortPriorityEnum", defaultValue = "BPortPriorityEnum.DEFAULT"),
        @NiagaraProperty(name = "port2Priority", type = "BPortPriorityEnum", defaultValue = "BPortPriorityEnum.DEFAULT"),
        @NiagaraProperty(name = "port3Priority", type = "BPortPriorityEnum", defaultValue = "BPortPriorityEnum.DEFAULT"),
        @NiagaraProperty(name = "helloTime", type = "int", defaultValue = "2",
                facets = { @Facet(name=BFacets.MIN, value="1"),
                        @Facet(name=BFacets.MAX, value="10"),
                        @Facet(name=BFacets.UNITS, value="UNIT_SECOND")}),
        @NiagaraProperty(name = "forwardDelayTime", type = "int", defaultValue = "15",
                facets = {@Facet(name=BFacets.MIN, value="4"),
                        @Facet(name=BFacets.MAX, value="30"),
                        @Facet(name=BFacets.UNITS, value="UNIT_SECOND")}),
        @NiagaraProperty(name = "maximumAgingTime", type = "int", defaultValue = "20",
                facets = {@Facet(name=BFacets.MIN, value="6"),
                        @Facet(name=BFacets.MAX, value="40"),
                        @Facet(name=BFacets.UNITS, value="UNIT_SECOND")}),
        @NiagaraProperty( name = "rstpPortRoleAndStatus", type = "BRSTPPortRoleAndStatusComponent", defaultValue = "new BRSTPPortRoleAndStatusComponent()"),
})
@NiagaraAction( name = "applyRSTPSettings", flags = Flags.HIDDEN )
public class BRSTPConfiguration extends BComponent {
    /*-
    class BRSTPConfiguration
    {
      properties
      {
        enabled : boolean
        bridge_priority : BridgePriority
        port_priority_1 : PortPriority
        port_priority_2 : PortPriority
        port_priority_3 : PortPriority
        hello_time : int (1 to 10 seconds)
        forward_delay_time : int (4 to 30 seconds)
        maximum_aging_time : int (6 to 40 seconds)
      }
    }
     */

    private static final BUnit UNIT_SECOND = BUnit.getUnit("second");
    /*-[[BEGIN_PROPERTIES
    status {@link javax.baja.status.BStatus BStatus} default{@link BStatus#ok}
    ]]*/

    /**
     * Slot for the {@code status} property.
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);

    //region Properties
    public BStatus getStatus() { return (BStatus)get(status); }
    // Every change to status, once the station is at steady state and not decoding, also produces
    // an audit event in changed().
    public void setStatus(BStatus v) { set(status, v, null); }
    /*-[[BEGIN_PROPERTIES
    statusMessage {@link javax.baja.sys.BString String} default{@link ""}
    ]]*/

    /**
     * Slot for the {@code statusMessage} property.
     * @see #getStatusMessage
     * @see #setStatusMessage
     */
    public static final Property statusMessage = newProperty(Flags.READONLY, "", null);

    public String getStatusMessage() { return getString(statusMessage); }
    // Holds the lexicon text for the last read or write outcome, with the bad value appended after
    // a parse failure.
    public void setStatusMessage(String v) { setString(statusMessage, v, null); }
    /*-[[BEGIN_PROPERTIES
    enabled {@link javax.baja.sys.BBoolean BBoolean} default{@link BBoolean#FALSE}
    ]]*/

    /**
     * Slot for the {@code enabled} property.
     * @see #getEnabled
     * @see #setEnabled
     */
    public static final Property enabled = newProperty(Flags.READONLY, BBoolean.FALSE.getBoolean(), null);

    public boolean getEnabled() { return getBoolean(enabled); }
    // Set only from a file read, through Config.ENABLED; when false, getConfig writes the enabled
    // line and none of the tuning keys.
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
    /*-[[BEGIN_PROPERTIES
    overridePlatformConfig [type BEnum]{@link BSwitchDataMasterEnum.DEFAULT}
    ]]*/

    /**
     * Slot for the {@code overridePlatformConfig} property.
     * @see #getOverridePlatformConfig
     * @see #setOverridePlatformConfig
     */
    public static final Property overridePlatformConfig = newProperty(0, BSwitchDataMasterEnum.DEFAULT, null);

    // The ordinal picks the sync direction in syncRstpConfiguration: 0 or 1 writes the properties
    // to the file, any other ordinal reads the file into them, and 1 is replaced by never after a
    // successful write.
    public BEnum getOverridePlatformConfig() { return (BEnum)get(overridePlatformConfig); }
    public void setOverridePlatformConfig(BEnum v) { set(overridePlatformConfig, v, null); }
    /*-[[BEGIN_PROPERTIES
    note {@link javax.baja.sys.BString String} default{@link ""} multiLine(true)
    ]]*/

    /**
     * Slot for the {@code note} property.
     * @see #getNote
     * @see #setNote
     */
    public static final Property note = newProperty(Flags.READONLY, "", BFacets.make("multiLine", BBoolean.TRUE));

    public String getNote() { return getString(note); }
    // Refreshed in descendantsStarted from the lexicon "rstp.note" text with the display name
    // filled in.
    public void setNote(String v) { setString(note, v, null); }
    /*-[[BEGIN_PROPERTIES
    lastOkTime {@link javax.baja.sys.BAbsTime BAbsTime} default{@link BAbsTime#NULL}
    ]]*/

    /**
     * Slot for the {@code lastOkTime} property.
     * @see #getLastOkTime
     * @see #setLastOkTime
     */
    public static final Property lastOkTime = newProperty(Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE, BAbsTime.NULL, null);

    public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }
    public void setLastOkTime(BAbsTime v) { set(lastOkTime, v, null); }
    /*-[[BEGIN_PROPERTIES
    lastFailTime {@link javax.baja.sys.BAbsTime BAbsTime} default{@link BAbsTime#NULL}
    ]]*/

    /**
     * Slot for the {@code lastFailTime} property.
     * @see #getLastFailTime
     * @see #setLastFailTime
     */
    public static final Property lastFailTime = newProperty(Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE, BAbsTime.NULL, null);

    public BAbsTime getLastFailTime() { return (BAbsTime)get(lastFailTime); }
    public void setLastFailTime(BAbsTime v) { set(lastFailTime, v, null); }
    /*-[[BEGIN_PROPERTIES
    lastFaultCause {@link javax.baja.sys.BString String} default{@link ""}
    ]]*/

    /**
     * Slot for the {@code lastFaultCause} property.
     * @see #getLastFaultCause
     * @see #setLastFaultCause
     */
    public static final Property lastFaultCause = newProperty(Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE, "", null);

    public String getLastFaultCause() { return getString(lastFaultCause); }
    public void setLastFaultCause(String v) { setString(lastFaultCause, v, null); }
    /*-[[BEGIN_PROPERTIES
    bridgeId int default{@link 0} flags(READONLY, HIDDEN, DSC)
    ]]*/

    /**
     * Slot for the {@code bridgeId} property.
     * @see #getBridgeId
     * @see #setBridgeId
     */
    public static final Property bridgeId = newProperty(Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE, 0, null );

    public int getBridgeId() { return getInt(bridgeId); }
    public void setBridgeId(int v) { setInt(bridgeId, v, null); }

    /*-[[BEGIN_PROPERTIES
    rootBridgeId int default{@link 0}  flags(READONLY, HIDDEN, DSC)
    ]]*/

    /**
     * Slot for the {@code rootBridgeId} property.
     * @see #getRootBridgeId
     * @see #setRootBridgeId
     */
    public static final Property rootBridgeId = newProperty(Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE, 0, null );

    public int getRootBridgeId() { return getInt(rootBridgeId); }
    public void setRootBridgeId(int v) { setInt(rootBridgeId, v, null); }

    /*-[[BEGIN_PROPERTIES
    portRole int default{@link 0}  flags(READONLY, HIDDEN, DSC)
    ]]*/

    /**
     * Slot for the {@code portRole} property.
     * @see #getPortRole
     * @see #setPortRole
     */
    public static final Property portRole = newProperty(Flags.READONLY|Flags.HIDDEN|Flags.DEFAULT_ON_CLONE, 0, null );

    public int getPortRole() { return getInt(portRole); }
    public void setPortRole(int v) { setInt(portRole, v, null); }
    
    /*-[[BEGIN_PROPERTIES
    rebootAfterSave boolean default{@link false}  flags(TRANSIENT, DSC)
    ]]*/

    /**
     * Slot for the {@code rebootAfterSave} property.
     * @see #getRebootAfterSave
     * @see #setRebootAfterSave
     */
    public static final Property rebootAfterSave = newProperty(Flags.TRANSIENT|Flags.DEFAULT_ON_CLONE, false, null );

    public boolean getRebootAfterSave() { return getBoolean(rebootAfterSave); }
    // Transient and cleared in started(), so a reboot request lasts only until the next start;
    // doApplyRSTPSettings reboots only when this is true and the write left status ok.
    public void setRebootAfterSave(boolean v) { setBoolean(rebootAfterSave, v, null); }
    
    /*-[[BEGIN_PROPERTIES
    bridgePriority [type BBridgePriorityEnum]{@link BBridgePriorityEnum.DEFAULT}
    ]]*/

    /**
     * Slot for the {@code bridgePriority} property.
     * @see #getBridgePriority
     * @see #setBridgePriority
     */
    public static final Property bridgePriority = newProperty(0, BBridgePriorityEnum.DEFAULT, null);

    public BBridgePriorityEnum getBridgePriority() { return (BBridgePriorityEnum)get(bridgePriority); }
    // The file stores the ordinal of this enum, not its tag; a read rebuilds it with
    // BBridgePriorityEnum.make on the parsed number, and the three port priorities work the same
    // way.
    public void setBridgePriority(BBridgePriorityEnum v) { set(bridgePriority, v, null); }
    /*-[[BEGIN_PROPERTIES
    port1Priority [type BPortPriorityEnum]{@link BPortPriorityEnum.DEFAULT}
    ]]*/

    /**
     * Slot for the {@code port1Priority} property.
     * @see #getPort1Priority
     * @see #setPort1Priority
     */
    public static final Property port1Priority = newProperty(0, BPortPriorityEnum.DEFAULT, null);

    public BPortPriorityEnum getPort1Priority() { return (BPortPriorityEnum)get(port1Priority); }
    public void setPort1Priority(BPortPriorityEnum v) { set(port1Priority, v, null); }
    /*-[[BEGIN_PROPERTIES
    port2Priority [type BPortPriorityEnum]{@link BPortPriorityEnum.DEFAULT}
    ]]*/

    /**
     * Slot for the {@code port2Priority} property.
     * @see #getPort2Priority
     * @see #setPort2Priority
     */
    public static final Property port2Priority = newProperty(0, BPortPriorityEnum.DEFAULT, null);

    public BPortPriorityEnum getPort2Priority() { return (BPortPriorityEnum)get(port2Priority); }
    public void setPort2Priority(BPortPriorityEnum v) { set(port2Priority, v, null); }
    /*-[[BEGIN_PROPERTIES
    port3Priority [type BPortPriorityEnum]{@link BPortPriorityEnum.DEFAULT}
    ]]*/

    /**
     * Slot for the {@code port3Priority} property.
     * @see #getPort3Priority
     * @see #setPort3Priority
     */
    public static final Property port3Priority = newProperty(0, BPortPriorityEnum.DEFAULT, null);

    public BPortPriorityEnum getPort3Priority() { return (BPortPriorityEnum)get(port3Priority); }
    public void setPort3Priority(BPortPriorityEnum v) { set(port3Priority, v, null); }
    /*-[[BEGIN_PROPERTIES
    helloTime int default{@link 2} min(1) max(10)
    ]]*/

    /**
     * Slot for the {@code helloTime} property.
     * @see #getHelloTime
     * @see #setHelloTime
     */
    public static final Property helloTime = newProperty(0, 2, BFacets.make(
            BFacets.make(BFacets.make(BFacets.MIN, 1), BFacets.make(BFacets.MAX, 10)),
            BFacets.make(BFacets.UNITS, UNIT_SECOND))
    );
    
    public int getHelloTime() { return getInt(helloTime); }
    // Written to the file as is by getConfig; a file read stores the parsed number through this
    // setter without checking it against the min and max facets.
    public void setHelloTime(int v) { setInt(helloTime, v, null); }
    /*-[[BEGIN_PROPERTIES
    forwardDelayTime int default{@link 15} min(4) max(30)
    ]]*/

    /**
     * Slot for the {@code forwardDelayTime} property.
     * @see #getForwardDelayTime
     * @see #setForwardDelayTime
     */
    public static final Property forwardDelayTime = newProperty(0, 15, BFacets.make(
            BFacets.make(BFacets.make(BFacets.MIN, 4), BFacets.make(BFacets.MAX, 30)),
            BFacets.make(BFacets.UNITS, UNIT_SECOND)));
    
    public int getForwardDelayTime() { return getInt(forwardDelayTime); }
    public void setForwardDelayTime(int v) { setInt(forwardDelayTime, v, null); }
    /*-[[BEGIN_PROPERTIES
    maximumAgingTime int default{@link 20} min(6) max(40)
    ]]*/

    /**
     * Slot for the {@code maximumAgingTime} property.
     * @see #getMaximumAgingTime
     * @see #setMaximumAgingTime
     */
    public static final Property maximumAgingTime = newProperty(0, 20, BFacets.make(
            BFacets.make(BFacets.make(BFacets.MIN, 6), BFacets.make(BFacets.MAX, 40)),
            BFacets.make(BFacets.UNITS, UNIT_SECOND)));
  
    public int getMaximumAgingTime() { return getInt(maximumAgingTime); }
    public void setMaximumAgingTime(int v) { setInt(maximumAgingTime, v, null); } 
    
    // rstpPortRoleAndStatus [type BRSTPPortRoleAndStatusComponent] default{@link new BRSTPPortRoleAndStatusComponent()}
    public static final Property rstpPortRoleAndStatus = newProperty(0, new BRSTPPortRoleAndStatusComponent(), null);
    // Child component that is created with a new default instance for each configuration; nothing
    // in this class reads or writes it.
    public BRSTPPortRoleAndStatusComponent getRstpPortRoleAndStatus() { return (BRSTPPortRoleAndStatusComponent)get(rstpPortRoleAndStatus); }
    public void setRstpPortRoleAndStatus(BRSTPPortRoleAndStatusComponent v) { set(rstpPortRoleAndStatus, v, null); }
    
    /*-[[BEGIN_ACTIONS Name (Buttons) flags]]*/

    /**
     * Slot for the {@code applyRSTPSettings} action.
     * @see #applyRSTPSettings()
     */
    public static final Action applyRSTPSettings = newAction( Flags.HIDDEN, null );

    /**
     * Invoke the {@code applyRSTPSettings} action.
     * @see #applyRSTPSettings
     */
    public void applyRSTPSettings() { invoke( applyRSTPSettings, null, null ); }
    //endregion

    //region Type
    @Override
    public Type getType() { return TYPE; }
    // TYPE must stay above LEXICON, because statics are set in text order and LEXICON reads TYPE's
    // module name while it is being built.
    public static final Type TYPE = Sys.loadType(BRSTPConfiguration.class);
    //endregion

    //region Fields
    private static final String CONFIG_PROPS_START_TEXT = "[stp]";
    // Compared ignoring case, so "TRUE" or "True" in the file also enables the bridge setting.
    private static final String TRUE = "true";
    // Null until started() runs in a station with native access; doApplyRSTPSettings calls reboot
    // on it.
    private BSystemPlatformService service = null;
    // A parsed line needs at least this many whitespace-separated tokens (key and value); tokens
    // past the second are ignored.
    private static final int CONFIG_PROPS_KEY_VAL_MAX_LENGTH = 2;
    // The parent component, cast in started(); writeToFile, isReadAndWriteAllowed and the read
    // branch of syncRstpConfiguration dereference it.
    private BHonPlantControllerService honPlantControllerService = null;
    private static final Lexicon LEXICON = Lexicon.make(TYPE.getModule().getModuleName());
    private static final Logger LOG = Logger.getLogger("honPlantController.network");

    // Lexicon key for the error thrown when the action runs while the parent service is disabled.
    private static final String LEX_MSG_RSTP = "rstp.service.errormsgRSTP";
    //endregion

    //region Lifecycle
    public enum RSTPConfigStatus {
        /**
         * Each constant holds a lexicon key, not display text; callers pass getStatus() to
         * LEXICON.get to build the status message.
         */
        READFAILED("rstp.file.not.found"),
        READSUCCESS("rstp.file.read.success"),
        READINVALID("rstp.file.invalid.value"),
        WRITEFAILED("rstp.file.update.failed"),
        WRITESUCCESS("rstp.file.update.success");

        private final String status;

        private RSTPConfigStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    // Returns early, without calling super.changed, while the component is decoding or before
    // steady state, so loading a saved station neither audits nor forwards those property changes.
    public void changed(Property property, Context context)
    {
        if ( context != null && context.equals(Context.decoding))
        {
            return;
        }

        if ( !Sys.atSteadyState())
        {
            return;
        }

        if ( property == status )
        {
            // The audit target is the slot path, a backslash and the new status, with the property
            // name and the new value as the changed slot and value.
            Sys.getAuditor().audit(new AuditEvent("Changed", getSlotPath().toString() + "\\" + getStatus(), property.getName(), "", get(property).toString(), ""));
        }

        super.changed(property, context);
    }

    /**
     * Called when the component is started.
     */
    public void started() throws Exception
    {
        super.started();

        // Outside a station or without a native request handle both service references stay null
        // and no sync happens.
        if(!Sys.isStation() || !isJNIAvailable())
        {
            return;
        }

        service = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);

        // Assumes the parent is a BHonPlantControllerService; any other parent makes this cast
        // throw and the start fail.
        honPlantControllerService = (BHonPlantControllerService)getParent();

        setRebootAfterSave(false);

        // Sync runs only while the parent service is enabled, which also keeps the enabled check
        // inside syncRstpConfiguration from throwing here.
        if (isReadAndWriteAllowed())
        {
            syncRstpConfiguration();
        }
    }

    // Updates the note only when the lexicon text differs from the stored one, so an unchanged
    // note causes no property change or log line.
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();

        String oldNote = getNote();
        String newNote = LEXICON.getText("rstp.note", new Object[]{getDisplayName(null)});
        if ( !oldNote.equals(newNote))
        {
            if ( LOG.isLoggable(Level.INFO))
            {
                LOG.info(MessageFormat.format("{0} change note from [{1}] to [{2}]", new Object[]{getType().getTypeName(), oldNote, newNote}));
            }

            setNote(newNote);
        }

    }

    // Throws a LocalizableRuntimeException from the HMI lexicon when the parent is set and
    // disabled, before any file access.
    public void syncRstpConfiguration()
    {
        handleServiceEnabled("honPlantControllerHMI", "hmi.service.errormsgRSTP");
        if ( getOverridePlatformConfig().getOrdinal() == 0 || getOverridePlatformConfig().getOrdinal() == 1 )
        {
            writeToFile();

            // With ordinal 1 and a successful write, the property is set to never, so later syncs
            // no longer take the ordinal-1 path.
            if ( getStatus().equals(BStatus.ok) && ( getOverridePlatformConfig().getOrdinal() == 1 ) )
            {
                setOverridePlatformConfig(BSwitchDataMasterEnum.never);
            }
        }
        else {
            // Null means either no configured file path or a null result from the native read, and
            // the method returns leaving status unchanged; an empty array comes from a read
            // exception and leads to the READFAILED fault below.
            byte[] configFileDataInBytes = readConfigFile();

            if (null == configFileDataInBytes) {
                return;
            }

            String configFileData = new String(configFileDataInBytes, Charset.defaultCharset());
            LOG.log(Level.FINE, "---------------- RSTP Config File start --------------------");
            LOG.log(Level.FINE, configFileData);
            LOG.log(Level.FINE, "---------------- RSTP Config File end --------------------");

            if (configFileDataInBytes == null || configFileDataInBytes.length <= 0)
            {
                setStatus(BStatus.fault);
                setStatusMessage(LEXICON.get(RSTPConfigStatus.READFAILED.getStatus()));
                honPlantControllerService.updateRSTPConfigStatus(LEXICON.get(RSTPConfigStatus.READFAILED.getStatus()));
            }
            else
            {
                // Status is set to ok before parsing, so a parse failure turns it back to fault
                // while any values already applied from earlier lines stay set.
                setStatus(BStatus.ok);
                setStatusMessage(LEXICON.get(RSTPConfigStatus.READSUCCESS.getStatus()));
                honPlantControllerService.updateRSTPConfigStatus(null);

                try
                {
                    // Splits on "\n" only; a trailing "\r" on each line is removed by the trim in
                    // readAndUpdateValuesFromFile.
                    readAndUpdateValuesFromFile(configFileData.split("\n"));
                }
                catch (RuntimeException e)
                {
                    // A malformed value (not a number, or no such priority) stops the parse; it is
                    // reported in the status with the value.
                    setStatus(BStatus.fault);
                    setStatusMessage(LEXICON.get(RSTPConfigStatus.READINVALID.getStatus()) + ": " + e.getMessage());
                    honPlantControllerService.updateRSTPConfigStatus(getStatusMessage());
                }
            }
        }
    }

    // Works as a two-state scan: lines before the first "[stp]" header (case-insensitive) are
    // ignored, and each later non-empty line with at least two tokens is dispatched by its first
    // token. For example "mode daisychain" before the header is skipped, and "hello_time 2" after
    // it calls setHelloTime(2). Keys absent from Config, such as ones from a later section, are
    // ignored, and key lookup is case-sensitive.
    protected void readAndUpdateValuesFromFile(String configLines[])
    {
        LOG.fine("[BRSTPConfigurationService.readAndUpdateValuesFromFile]");
        boolean updateConfiguration = false;
        for (String config : configLines) {
            config = config.trim();
            if (updateConfiguration)
            {
                if(config.isEmpty())
                {
                    continue;
                }
                String[] keyVal = config.split("\\s+");
                if ( keyVal.length < CONFIG_PROPS_KEY_VAL_MAX_LENGTH) {
                    continue;
                }
                Config configOption = Config.get(keyVal[0]);
                if ( configOption != null) {
                    configOption.setConfigValue(keyVal[1], this);
                }
            }
            // Checked after the line is handled, so the header line itself is never parsed as a
            // key; a repeated "[stp]" is a single token and is skipped by the length check.
            if (CONFIG_PROPS_START_TEXT.equalsIgnoreCase(config)) {
                updateConfiguration = true;
            }
        }
    }


    // A null parent passes the check, so the thrown error depends only on an existing parent whose
    // enabled property is false; the module name and key select the localized message.
    private void handleServiceEnabled(String lexiconModuleName, String lexiconKey)
    {
        if ( null != honPlantControllerService && !honPlantControllerService.getEnabled())
        {
            throw new LocalizableRuntimeException(lexiconModuleName,lexiconKey);
        }
    }

    // Body of the applyRSTPSettings action, reached through invoke. The enabled check comes first,
    // so a disabled parent throws even outside a station. isReadAndWriteAllowed then dereferences
    // the parent, which started() must have cached.
    public void doApplyRSTPSettings()
    {
        handleServiceEnabled(TYPE.getModule().getModuleName(), LEX_MSG_RSTP);

        if(!Sys.isStation() || !isJNIAvailable())
        {
            return;
        }

        if ( isReadAndWriteAllowed())
        {
            writeToFile();

            if ( getStatus().equals(BStatus.ok) && getRebootAfterSave())
            {
                try {
                    // Waits five seconds on the action's thread before rebooting; an interrupt
                    // during the wait is logged and the reboot is skipped, because reboot sits
                    // after the sleep in the same try.
                    Thread.sleep(5000);
                    service.reboot();
                }
                catch ( InterruptedException e)
                {
                    LOG.warning("[BRSTPConfigurationService.doApplyRSTPSettings] could not delay reboot " + e.getMessage());
                }
            }
        }
    }

    // A positive result from writeConfigFile counts as success and clears the parent's RSTP status
    // with null; zero or -1 (no path or exception) sets fault with the WRITEFAILED text.
    protected void writeToFile()
    {
        LOG.fine("[BRSTPConfigurationService.writeToFile]");
        byte[] configData = getConfig();

        if(writeConfigFile(configData) > 0)
        {
            setStatus(BStatus.ok);
            setStatusMessage(LEXICON.get(RSTPConfigStatus.WRITESUCCESS.getStatus()));
            honPlantControllerService.updateRSTPConfigStatus(null);
        }
        else
        {
            setStatus(BStatus.fault);
            setStatusMessage(LEXICON.get(RSTPConfigStatus.WRITEFAILED.getStatus()));
            honPlantControllerService.updateRSTPConfigStatus(LEXICON.get(RSTPConfigStatus.WRITEFAILED.getStatus()));
        }
    }

    // Builds the file text from the current properties and encodes it as UTF-8. With enabled false
    // it is exactly "mode daisychain", a line of two spaces, "[stp]" and "enabled false". When
    // enabled, the priorities follow as ordinals and the times as raw seconds, for example
    // "hello_time 2", then a blank line. Everything before "[stp]" is skipped when the file is
    // read back.
    protected byte[] getConfig()
    {
        /*-
            mode daisychain
              
            [stp]
            enabled true
            bridge_priority 6
            port_priority_1 1
            port_priority_2 0
            port_priority_3 0
            hello_time 2
            forward_delay_time 15
            maximum_aging_time 20
            
            */
        String config = "mode daisychain\n";
        config += "  \n";
        config += "[stp]\n";
        boolean isEnabled = getEnabled();
        config += "enabled " + isEnabled + '\n';
        // A disabled configuration omits the tuning keys, so reading that file back changes only
        // enabled and leaves the priorities and times as they were.
        if ( !isEnabled)
        {
            return config.getBytes(StandardCharsets.UTF_8);
        }

        config += "bridge_priority " + getBridgePriority().getOrdinal() + '\n';
        config += "port_priority_1 " + getPort1Priority().getOrdinal() + '\n';
        config += "port_priority_2 " + getPort2Priority().getOrdinal() + '\n';
        config += "port_priority_3 " + getPort3Priority().getOrdinal() + '\n';
        config += "hello_time " + getHelloTime() + '\n';
        config += "forward_delay_time " + getForwardDelayTime() + '\n';
        config += "maximum_aging_time " + getMaximumAgingTime() + "\n\n";

        LOG.fine("[BRSTPConfigurationService.getConfig] config = " + new String(config.getBytes()));

        return config.getBytes(StandardCharsets.UTF_8);
    }

    // Native file access is treated as present when CommManager returns a non-null JNI request
    // handle.
    private boolean isJNIAvailable()
    {
        return null != CommManager.INSTANCE.getJNIRequest();
    }

    // Has three outcomes: null when no path is configured (or the native read returns null), the
    // file bytes on success, and an empty array when the native read throws; syncRstpConfiguration
    // treats null and empty differently.
    private byte[] readConfigFile() {
        byte[] configFileName = PlantCtrlCommon.getRSTPConfigFilePath();
        if ( null == configFileName ) {
            return null;
        }

        LOG.fine("[BRSTPConfigurationService.readConfigFile] configFileName = " + new String(configFileName, Charset.defaultCharset()));

        try {
            // The path is passed as raw bytes with an explicit length rather than as a String.
            byte[] data = CommManager.INSTANCE.ReadFromFile(configFileName, configFileName.length);

            LOG.log(Level.FINE, "---------------- RSTP Config File start --------------------");
            if (data != null)
                LOG.log(Level.FINE, new String(data, Charset.defaultCharset()));
            LOG.log(Level.FINE, "---------------- RSTP Config File end --------------------");

            return data;
        }
        catch(Exception e)
        {
            LOG.log(Level.SEVERE,"[BRSTPConfigurationService.readConfigFile] caught an exception: " + e.getMessage());
        }

        return new byte[0];
    }


    // Returns the native write result as is, or -1 when no path is configured or the call throws,
    // so writeToFile's "> 0" test covers both failures.
    private int writeConfigFile(byte[] configData) {
        byte[] configFileName = PlantCtrlCommon.getRSTPConfigFilePath();
        if ( null == configFileName ) {
            return -1;
        }

        try{
            return CommManager.INSTANCE.WriteToFile(configFileName, configFileName.length, configData, configData.length);
        }
        catch(Exception e)
        {
            LOG.log(Level.SEVERE,"[BRSTPConfigurationService.writeConfigFile] caught an exception: " + e.getMessage());
        }

        return -1;
    }

    // Reads the parent's enabled flag and relies on started() having cached the parent.
    private boolean isReadAndWriteAllowed()
    {
        return honPlantControllerService.getEnabled();
    }

    //endregion

    public enum Config{
        /**
         * Maps each file key to the setter that applies its value. ENABLED sets true only for
         * "true" in any case, so "yes" or "1" sets false.
         */
        ENABLED ("enabled")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        configObj.setEnabled(config.equalsIgnoreCase(TRUE));
                    }
                },
        BRIDGE_PRIORITY ("bridge_priority")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        // Integer.parseInt throws NumberFormatException on a non-numeric value;
                        // nothing in readAndUpdateValuesFromFile catches it, so one bad line stops
                        // the parse and leaves the keys after it unapplied; syncRstpConfiguration
                        // reports it in the status.
                        int ordinal = Integer.parseInt(config);
                        configObj.setBridgePriority(BBridgePriorityEnum.make(ordinal));
                    }
                },
        PORT_PRIORITY_1 ("port_priority_1")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        int ordinal = Integer.parseInt(config);
                        configObj.setPort1Priority(BPortPriorityEnum.make(ordinal));
                    }
                },
        PORT_PRIORITY_2 ("port_priority_2")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        int ordinal = Integer.parseInt(config);
                        configObj.setPort2Priority(BPortPriorityEnum.make(ordinal));
                    }
                },
        PORT_PRIORITY_3 ("port_priority_3")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        int ordinal  = Integer.parseInt(config);
                        configObj.setPort3Priority(BPortPriorityEnum.make(ordinal));
                    }
                },
        HELLO_TIME ("hello_time")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        // The three time keys parse the value as an int and store it through the
                        // matching setter with no range check of their own.
                        int timeVal = Integer.parseInt(config);
                        configObj.setHelloTime(timeVal);
                    }
                },
        FORWARD_DELAY_TIME ("forward_delay_time")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        int timeVal = Integer.parseInt(config);
                        configObj.setForwardDelayTime(timeVal);
                    }
                },
        MAXIMUM_AGING_TIME ("maximum_aging_time")
                {
                    @Override
                    public void setConfigValue(String config, BRSTPConfiguration configObj)
                    {
                        int timeVal = Integer.parseInt(config);
                        configObj.setMaximumAgingTime(timeVal);
                    }
                };

        /**
         * Exact key as it appears in the file and in getConfig's output; the lookup map is indexed
         * by it.
         */
        private final String configKey;

        public abstract void setConfigValue(String config, BRSTPConfiguration configObj);

        private Config(String configKey)
        {
            this.configKey = configKey;
        }

        public String getCode()
        {
            return configKey;
        }

        /**
         * Built once when the enum class is initialized, from every constant's key, so adding a
         * constant makes its key parseable with no other change.
         */
        private static final Map<String, Config> lookup = new HashMap<String, Config>();

        static
        {
            for (Config s : EnumSet.allOf(Config.class))
                lookup.put(s.getCode(), s);
        }

        /**
         * Returns null for an unknown key or one that differs only in case, which
         * readAndUpdateValuesFromFile treats as a line to skip.
         */
        public static Config get(String configKey)
        {
            return lookup.get(configKey);
        }
    }

}
