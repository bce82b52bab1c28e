package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.comm.CommManager;
import com.honeywell.honplantcontroller.hmi.helper.BHMINotification;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchDataMasterEnum;
import com.honeywell.honplantcontroller.network.util.PlantCtrlCommon;
import com.honeywell.honplantcontroller.network.util.PlantNetworkLexicon;
import com.honeywell.honplantcontroller.service.BHonPlantControllerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BSwitchPortConfiguration:
 * <p>
 * This class contains the configuration of the switch ports.
 */
@NiagaraType
@NiagaraProperties(
        {
                // The status and faultCause pair is written only through setStatusAndCause, so the
                // two always change together.
                @NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = 65 ),

                @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "", flags = 65, facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE") ),

                // Enable/Disable service.
                @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "BBoolean.FALSE", flags = 1),

                // Enum indicating to either comply with platform configuration or override.
                @NiagaraProperty(name = "overridePlatformConfig", defaultValue = "BSwitchDataMasterEnum.DEFAULT", type = "BEnum"),
                @NiagaraProperty(name = "switchPort1", type = "BSwitchPortConfigDetails", defaultValue = "new BSwitchPortConfigDetails()" ),
                @NiagaraProperty(name = "switchPort2", type = "BSwitchPortConfigDetails", defaultValue = "new BSwitchPortConfigDetails()" ),
                @NiagaraProperty(name = "switchPort3", type = "BSwitchPortConfigDetails", defaultValue = "new BSwitchPortConfigDetails()" )
        }
)
@NiagaraActions(
        {
                @NiagaraAction(name = "saveConfiguration", flags = 4),
                @NiagaraAction(name = "readConfigurationFromPlatform", flags = 4)
        }
)
public class BSwitchPortConfiguration extends BComponent{
    /*-[ Init ]-------------------------------------------------------------*/

    /*-Property setters/getters--------------------------------------------------*/
    /*+ status-(+). */
    public static final Property status = newProperty( 65,BStatus.ok,null);
    /**
     * This is runtime status property for the component. This property will be used to show the
     * current status of the component/module OK/FAULT etc.
     */
    public BStatus getStatus(){ return (BStatus)get(status); }
    /**
     * This is runtime status property for the component. This property will be used to show the
     * current status of the component/module OK/FAULT etc.
     */
    public void setStatus(BStatus v){ set(status,v,null); }
    //endregion Property "status" => -(+)

    //region Property "faultCause"
    /*+ faultCause-(+). */
    public static final Property faultCause = newProperty( 65,"",BFacets.make( BFacets.MULTI_LINE, BBoolean.TRUE ) );
    public String getFaultCause() { return getString( faultCause ); }
    public void setFaultCause( String v ) { setString( faultCause, v, null ); }
    //endregion Property "faultCause"

    /*+ enabled-(+). */
    public static final Property enabled = newProperty( 1,BBoolean.FALSE,null);
    /**
     * Enable/Disable service.
     */
    public boolean getEnabled(){ return getBoolean(enabled); }
    /**
     * Enable/Disable service.
     */
    public void setEnabled(boolean v){ setBoolean(enabled,v,null); }
    //endregion Property "enabled" => -(+)

    //region Property "overridePlatformConfig"
    /*+ overridePlatformConfig enum-(+). */
    public static final Property overridePlatformConfig = newProperty(0,BSwitchDataMasterEnum.DEFAULT,null);

    /**
     * Enum indicating to either comply with platform configuration or override.
     */
    public BEnum getOverridePlatformConfig(){ return (BEnum)get(overridePlatformConfig); }
    /**
     * Enum indicating to either comply with platform configuration or override.
     */
    public void setOverridePlatformConfig( BEnum v){ set(overridePlatformConfig,v,null); }
    //endregion Property "overridePlatformConfig" => enum-(+)

    //region Property "switchPort1"
    /*+ switchPort1 -(+). */
    public static final Property switchPort1 = newProperty(0,new BSwitchPortConfigDetails(),null);

    /**
     * Gets SwitchPort1 configuration.
     */
    public BSwitchPortConfigDetails getSwitchPort1(){return (BSwitchPortConfigDetails) get(switchPort1);}

    /**
     * Sets SwitchPort1 configuration.
     */
    public void setSwitchPort1(BSwitchPortConfigDetails v){ set(switchPort1,v,null); }
    //endregion Property "switchPort1" => -(+)

    //region Property "switchPort2"
    /*+ switchPort2 -(+). */
    public static final Property switchPort2 = newProperty(0,new BSwitchPortConfigDetails(),null);

    /**
     * Gets SwitchPort2 configuration.
     */
    public BSwitchPortConfigDetails getSwitchPort2(){ return (BSwitchPortConfigDetails) get(switchPort2); }

    /**
     * Sets SwitchPort2 configuration.
     */
    public void setSwitchPort2(BSwitchPortConfigDetails v){ set(switchPort2,v,null); }
    //endregion Property "switchPort2" => -(+)

    //region Property "switchPort3"
    /*+ switchPort3 -(+). */
    public static final Property switchPort3 = newProperty(0,new BSwitchPortConfigDetails(),null);

    /**
     * Gets SwitchPort3 configuration.
     */
    public BSwitchPortConfigDetails getSwitchPort3(){ return (BSwitchPortConfigDetails) get(switchPort3); }

    /**
     * Sets SwitchPort3 configuration.
     */
    public void setSwitchPort3(BSwitchPortConfigDetails v){ set(switchPort3,v,null); }
    //endregion Property "switchPort3" => -(+)

    //region Action "saveConfiguration"
    public static final Action saveConfiguration = newAction(4, null);

    /**
     * Saves the current configuration into the platform.
     */
    public void saveConfiguration(){ invoke(saveConfiguration, null, null); }
    // endregion Action "saveConfiguration"

    //region Action "readConfigurationFromPlatform"
    public static final Action readConfigurationFromPlatform = newAction(4, null);

    /**
     * Reads the configuration from platform and updates it into local NP.
     */
    public void readConfigurationFromPlatform(){ invoke(readConfigurationFromPlatform, null, null); }
    // endregion Action "readConfigurationFromPlatform"

    //region Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSwitchPortConfiguration.class);
    //endregion Type

    /**
     * Called when this Component is started.
     */
    @Override
    public void started() throws Exception
    {
        super.started();

        // The parent must be a BHonPlantControllerService, or the cast fails and start-up throws.
        // The stored reference is what isReadAndWriteAllowed and the status reporting depend on.
        honPlantControllerService = (BHonPlantControllerService)getParent();
        // The service stays enabled only when running on a Beats Adv controller
        if( getEnabled() && !BHonPlantControllerHMI.isOnBeatsAdvController() )
        {
            // changed() ignores property changes until steady state, so clearing the flag here
            // does not run handleEnabledPropertyChangeEvent or lock the port flags.
            setEnabled(false);
        }
    }

    /**
     * Throws a localized exception if this service is not enabled.
     * @param lexiconModuleName The module whose lexicon holds the message.
     * @param lexiconKey The lexicon key of the message.
     */
    public void handleServiceEnabled(final String lexiconModuleName, final String lexiconKey)
    {
        // The action fails with a localized message instead of returning silently, so the caller
        // sees why nothing happened.
        if( !getEnabled() )
        {
            throw new LocalizableRuntimeException(lexiconModuleName, lexiconKey );
        }
    }

    /**
     * Reads the configuration from the platform.
     */
    public void doReadConfigurationFromPlatform()
    {
        // The enabled check throws first. A missing JNI or a disabled parent service then returns
        // quietly and leaves status and faultCause as they were.
        handleServiceEnabled(TYPE.getModule().getModuleName(), LEX_MSG_SWITCH);
        if( !PlantCtrlCommon.isJNIAvailable()){
            return;
        }

        if( !isReadAndWriteAllowed() )
        {
            return;
        }

        // The upload runs on a new thread so the action returns at once, and status is updated
        // later from that thread. Each invocation starts its own thread, and overlapping
        // invocations are not serialized here.
        new Thread(new Runnable() {
            private BSwitchPortConfiguration switchPortConfiguration;

            public Runnable init(BSwitchPortConfiguration switchPortConfiguration) {
                this.switchPortConfiguration = switchPortConfiguration;
                return this;
            }

            @Override
            public void run() {
                if (null == switchPortConfiguration) {
                    return;
                }

                try {
                    // Change tracking is cleared before the upload, so anything recorded before
                    // the read is discarded.
                    switchPortConfiguration.setChangedPropertiesAfterErrorCondition(new HashMap<>());
                    SwitchPortHandler switchPortHandler = SwitchPortHandler.getInstance();
                    switchPortHandler.uploadSwitchPortConfiguration(switchPortConfiguration);
                    // Sets the status.
                    setStatusAndCause(BStatus.ok, "");
                } catch (Exception e) {
                    // Any exception from the upload ends as a fault with a fixed lexicon text. The
                    // exception detail is not kept.
                    setStatusAndCause(BStatus.fault,
                            lex.get("switch.port.config.file.read.failed"));
                }
            }
        }.init(this)).start();
    }

    /**
     * Saves the configuration into the platform.
     */
    public void doSaveConfiguration()
    {
        handleServiceEnabled(TYPE.getModule().getModuleName(), LEX_MSG_SWITCH);

        if( !isReadAndWriteAllowed() )
        {
            return;
        }

        new Thread(new Runnable() {
            private BSwitchPortConfiguration switchPortConfiguration;

            public Runnable init(BSwitchPortConfiguration switchPortConfiguration) {
                this.switchPortConfiguration = switchPortConfiguration;
                return this;
            }

            @Override
            public void run() {
                if (null == switchPortConfiguration) {
                    return;
                }

                // Validates the configuration before going ahead to save it.
                List<String> errorMessages = validateAndUpdateStatus();
                // validateAndUpdateStatus has already set the fault status and the first message,
                // so returning here leaves that visible.
                if( !errorMessages.isEmpty() )
                {
                    return;
                }

                // Validation runs even without JNI, so the status still reflects validation
                // results off the controller.
                if( !PlantCtrlCommon.isJNIAvailable() )
                {
                    return;
                }

                SwitchPortHandler switchPortHandler = SwitchPortHandler.getInstance();
                int writeStatus = switchPortHandler.downloadSwitchPortConfiguration( switchPortConfiguration );
                // Only the value 1 counts as success. Any other result, including -1 from
                // writeToFile, becomes a fault.
                if( writeStatus == WRITE_SUCCESS_STATUS )
                {
                    setStatusAndCause(BStatus.ok, "");
                }
                else
                {
                    setStatusAndCause(BStatus.fault, PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.write.failed"));
                }
            }
        }.init(this)).start();
    }

    /**
     * Writes the configuration into the controller filesystem.
     *
     * @return The status whether the write operation was success or fail.
     */
    public int downloadSwitchConfiguration()
    {
        SwitchPortHandler switchPortHandler = SwitchPortHandler.getInstance();
        // This write is synchronous and, unlike doSaveConfiguration, runs no validation and no
        // enabled check.
        int writeStatus = switchPortHandler.writeToPortFile( this );

        return writeStatus;
    }

    /**
     * Sets the status and fault cause for this object '{@link BSwitchPortConfiguration}'.
     *
     * @param status The status value.
     * @param faultCause The fault cause.
     */
    public void setStatusAndCause(final BStatus status, final String faultCause)
    {
        if( status.isFault() )
        {
        }

        setStatus( status );
        setFaultCause( faultCause );

        if( null != honPlantControllerService )
        {
            // The service always gets a one-element list. For an ok status that list holds the
            // empty string.
            honPlantControllerService.updateSwitchPortConfigStatus( new ArrayList<>(Arrays.asList(faultCause) ) );
        }
    }

    /**
     * Validates all the properties of all switch ports and updates the status accordingly.
     */
    public List<String> validateAndUpdateStatus()
    {
        List<String> errorMessages = new ArrayList<>();
        // The port order decides which message comes first, and only that first one is shown in
        // faultCause.
        errorMessages.addAll( getSwitchPort1().validateAndUpdateStatus() );
        errorMessages.addAll( getSwitchPort2().validateAndUpdateStatus() );
        errorMessages.addAll( getSwitchPort3().validateAndUpdateStatus() );

        // Sets the status.
        if( errorMessages.isEmpty() )
        {
            setStatusAndCause( BStatus.ok, "" );
        }
        else
        {
            setStatusAndCause( BStatus.fault, errorMessages.get( 0 ) );
        }

        if( null != honPlantControllerService )
        {
            // This is a second update to the service, after setStatusAndCause has already sent a
            // one-element list. This one carries every message.
            honPlantControllerService.updateSwitchPortConfigStatus( errorMessages );
        }

        return errorMessages;
    }

    /**
     * Gets the configuration details of the switch port chosen by the switch port number.
     * @param switchPortNumber The port number for which configuration is to be retrieved.
     *
     * @return The configuration details corresponding to port number provided.
     */
    public BSwitchPortConfigDetails getSwitchPortConfigDetails(int switchPortNumber)
    {
        // Only port numbers 1 to 3 are valid. Any other number returns null, so callers must check
        // for it.
        switch(switchPortNumber){
            case 1:
                return getSwitchPort1();
            case 2:
                return getSwitchPort2();
            case 3:
                return getSwitchPort3();
            default : return null;
        }

    }

    public Map<Integer, Set<String>> getChangedPropertiesAfterErrorCondition() {
        return changedPropertiesAfterErrorCondition;
    }

    // The map is stored as given, without a copy, so the caller and this object share it.
    public void setChangedPropertiesAfterErrorCondition(Map<Integer, Set<String>> changedPropertiesAfterErrorCondition) {
        this.changedPropertiesAfterErrorCondition = changedPropertiesAfterErrorCondition;
    }

    /**
     * Reads the switch port configuration file stored in SOM file system.
     * @param fileName  The name of the switch port configuration file
     * @param fileNameLength The length of the file name string
     * @return File data read from the switch port configuration file.
     */
    public byte[] readFileFromSOMFileSysytem(byte[] fileName,int fileNameLength){

        // An empty array means both bad input and "not on the controller", so callers cannot tell
        // the two apart.
        if( null == fileName || fileNameLength <= 0 )
        {
            return new byte[0];
        }

        if(PlantCtrlCommon.isOnController() && PlantCtrlCommon.isJNIAvailable()){
            return CommManager.INSTANCE.ReadFromFile(fileName, fileNameLength);
        }

        return new byte[0];
    }

    /**
     * Writes the switch port configuration to the SOM file system in controller.
     *
     * @param fileName The name of the configuration file.
     * @param configFileNameLength The length of the file name.
     * @param configData The configuration data to write.
     * @param configDateLength The length of the configuration data.
     * @return The result of the write, or -1 if it could not be done.
     */
    public static int writeToFile(byte[] fileName, int configFileNameLength, byte[] configData, int configDateLength) {
        try{
            if(!PlantCtrlCommon.isOnController() || !PlantCtrlCommon.isJNIAvailable()) {
                return -1;
            }
            // The native result is returned as is. Any exception, like the off-controller case,
            // becomes -1.
            return CommManager.INSTANCE.WriteToFile(fileName, configFileNameLength, configData, configDateLength);
        }catch(Exception e){
            LOG.log(Level.SEVERE, "[BSwitchPortConfiguration.writeToFile] Unable to write configuration to switch file in platform: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Setup switch port configuration
     */
    public void setupConfiguration() {

        // Setup is skipped during station start-up. Enabling the service later runs it again
        // through changed().
        if(!Sys.atSteadyState()){
            LOG.fine("SwitchPortConfiguration is not at steady state, cannot setup SwitchPortConfiguration & communication");
            return;
        }

        if ( !PlantCtrlCommon.isJNIAvailable() ) {
            return;
        }

        // The handler is shut down first so earlier activity stops before the new sync starts.
        SwitchPortHandler.getInstance().shutdown();

        SwitchPortHandler.getInstance().syncSwitchPortConfigurationInThread(this);

        SwitchPortHandler.getInstance().readSwitchPortConfigurationMessage();
        // The MAC data and change tracking are reset only when the service is enabled.
        updateSwitchPortConfigurationDefaults();
    }

    /**
     * Function to update switch port default configuration
     */
    protected void updateSwitchPortConfigurationDefaults() {
        if(!getEnabled()){
            return;
        }
        updateSwitchPortDefaults(getSwitchPort1());
        updateSwitchPortDefaults(getSwitchPort2());
        updateSwitchPortDefaults(getSwitchPort3());
        setChangedPropertiesAfterErrorCondition(new HashMap<>());
    }

    /**
     * Function to update the port defaults
     * @param switchPort The switch port whose MAC address data is reset.
     */
    protected void updateSwitchPortDefaults(BSwitchPortConfigDetails switchPort){
        switchPort.setConnectedDeviceMACAddress("");
        switchPort.setMacAddress(new HashMap<>());
    }

    /*-Event Handling---------------------------------------------------------*/
    /**
     * @see javax.baja.sys.BObject#changed(Property, Context)
     */
    @Override
    public void changed(Property property, Context cx) 
    {
        super.changed(property, cx);

        // Changes made while loading or while not running are ignored, including the one made in
        // started().
        if( !Sys.atSteadyState() || !isRunning()) {
            return;
        }

        if( enabled.equals(property) )
        {
            // The handler is started or stopped before the port flags and action flags are
            // updated.
            handleEnabledPropertyChangeEvent(cx);

            enableDisableSwitchPortConfigDetails(getEnabled());

            // reflect enabled state for actions
            if(!getEnabled())
            {
                // The hidden flag is the flag the actions are declared with. It is set while the service is
                // disabled and cleared while it is enabled.
                setFlags(saveConfiguration, getFlags(saveConfiguration) | Flags.HIDDEN);
                setFlags(readConfigurationFromPlatform, getFlags(readConfigurationFromPlatform) | Flags.HIDDEN);
            }
            else
            {
                setFlags(saveConfiguration, getFlags(saveConfiguration) & ~Flags.HIDDEN);
                setFlags(readConfigurationFromPlatform, getFlags(readConfigurationFromPlatform) & ~Flags.HIDDEN);
            }

            // The HMI is told to refresh on every change of enabled, in either direction.
            BHMINotification notify = new BHMINotification();
            notify.add("refresh", BString.make("refresh"));
            notify.raise( true );
        }
    }

    /**
     * Enables or disables the port 1 and contents of entire port 2 and port 3.
     *
     * @param enabled A flag guiding whether to enable/disable port configurations.
     */
    private void enableDisableSwitchPortConfigDetails( boolean enabled)
    {
        getSwitchPort1().setEnabled( enabled );
        if( enabled )
        {
            // Port 1 follows the service flag directly. Ports 2 and 3 keep their own enabled value
            // and only have flag bit 1 cleared.
            getSwitchPort2().setFlags( BSwitchPortConfigDetails.enabled, getSwitchPort2().getFlags( BSwitchPortConfigDetails.enabled ) & ~1 );
            getSwitchPort3().setFlags( BSwitchPortConfigDetails.enabled, getSwitchPort3().getFlags( BSwitchPortConfigDetails.enabled ) & ~1 );
        }
        else
        {
            // When disabled, port 2 and port 3 are disabled and their enabled flag locked.
            getSwitchPort2().setEnabled(false );
            getSwitchPort3().setEnabled(false );
            getSwitchPort2().setFlags(BSwitchPortConfigDetails.enabled, getSwitchPort2().getFlags(BSwitchPortConfigDetails.enabled) | 1 );
            getSwitchPort3().setFlags(BSwitchPortConfigDetails.enabled, getSwitchPort3().getFlags(BSwitchPortConfigDetails.enabled) | 1 );
        }
    }

    /**
     * Method to handle the execution in case of property change of "Enabled"
     *
     * @param cx The context of the change.
     */
    public void handleEnabledPropertyChangeEvent( Context cx )
    {
        if( !getEnabled() )
        {
            SwitchPortHandler.getInstance().shutdown();
        }
        else
        {
            // Enabling starts setup only when the parent service is enabled too.
            if( isReadAndWriteAllowed() )
            {
                setupConfiguration();
            }
        }
    }

    /**
     * Checks whether reading and writing is allowed or not.
     *
     * <ul>
     *     <li>Checks whether the current service enabled flag is true or not..</li>
     *     <li>Checks whether the {@link BHonPlantControllerService} is enabled or not.</li>
     * </ul>
     *
     * @return {@code true} if this service and the {@link BHonPlantControllerService} are enabled, else false.
     */
    private boolean isReadAndWriteAllowed()
    {
        // A missing parent service means read and write are never allowed.
        return getEnabled() && null != honPlantControllerService && honPlantControllerService.getEnabled();
    }

    /*-[ Class ]------------------------------------------------------------*/
    private static Logger LOG = Logger.getLogger("honPlantController.network");
    /** Map to check whether changes happen or not */
    private Map<Integer, Set<String>> changedPropertiesAfterErrorCondition = new HashMap<>();
    private static Lexicon lex = Lexicon.make( BSwitchPortConfiguration.class );
    // This is the value downloadSwitchPortConfiguration must return for a save to count as
    // successful.
    private static final int WRITE_SUCCESS_STATUS = 1;
    private BHonPlantControllerService honPlantControllerService = null;
    private static final String LEX_MSG_SWITCH = "switch.service.errormsgSwitch";


}
