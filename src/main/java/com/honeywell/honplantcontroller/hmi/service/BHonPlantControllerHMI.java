/*
 * Connects the station to an HMI device on a BACnet port. It keeps the device's entry in the
 * BACnet network, wires a communication handler and listeners to the port, loads a certificate and
 * EC key pair for the key exchange, and uploads firmware or language files. Framework callbacks
 * (started, atSteadyState, changed, stopped) build and tear down this wiring, and every action's
 * do-method first checks the enabled flag. Uploads run through runFileDownloadHMI, which compares
 * the image header with the device's revision, brackets the transfer with reinitialize requests
 * and streams it by atomic file writes. The cached network and handler, the transfer flags and the
 * last-seen export and user tables are state shared between methods.
 */
package com.honeywell.honplantcontroller.hmi.service;

import com.honeywell.honplantcontroller.hmi.alarm.BAlarmPriorityConfig;
import com.honeywell.honplantcontroller.hmi.comm.BHMIAlarmHandler;
import com.honeywell.honplantcontroller.hmi.comm.BHMICommHandler;
import com.honeywell.honplantcontroller.hmi.comm.BHonPlantControllerBacnetProperties;
import com.honeywell.honplantcontroller.hmi.comm.HMIIAmListener;
import com.honeywell.honplantcontroller.hmi.enums.BHMIPointExportOptions;
import com.honeywell.honplantcontroller.hmi.enums.BHMISyncCategory;
import com.honeywell.honplantcontroller.hmi.enums.BHMISyncStatus;
import com.honeywell.honplantcontroller.hmi.enums.KeyExchangeState;
import com.honeywell.honplantcontroller.hmi.job.BBaseHMIJob;
import com.honeywell.honplantcontroller.hmi.job.BCommissionHMIJob;
import com.honeywell.honplantcontroller.hmi.job.BHMIFileDownloadJob;
import com.honeywell.honplantcontroller.hmi.utils.BHMIFirmwareDownloadConfig;
import com.honeywell.honplantcontroller.hmi.utils.BHonPlantControllerHMIInitializationHandler;
import com.honeywell.honplantcontroller.hmi.utils.BHonPlantControllerHMIPointModeHandler;
import com.honeywell.honplantcontroller.hmi.utils.HMIReinitializeDeviceDownloadRequest;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILexicon;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerUserUtils;
import com.honeywell.honplantcontroller.hmi.view.BHonPlantControllerHome;
import com.tridium.bacnet.services.BacnetSimpleAck;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.BacnetStackException;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.network.BNetworkPriority;
import com.tridium.bacnet.stack.server.BBacnetExportTable;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.core.NTrustStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivilegedAction;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetDeviceStatus;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.export.BBacnetCalendarDescriptor;
import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.bacnet.export.BBacnetScheduleDescriptor;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.file.BDataFile;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.ITrustStore;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * The properties below are generated into slots and accessors further down. hmiAlarmDbLimit is
 * held by its facets to 1..1500 records, with 100 as default. The three BFormat properties share
 * one default pattern: the parent's display name, a dash, then the object's own display name, so a
 * point Temp under Boiler1 would format as Boiler1-Temp.
 */
@NiagaraType
@NiagaraProperties
({
        // true if the service is enabled
        @NiagaraProperty
                (
                        name = "enabled",
                        type = "BBoolean",
                        defaultValue = "BBoolean.FALSE",
                        flags = 1
                ),
        
        @NiagaraProperty
                (
                        name = "BacnetProperties",
                        type = "BHonPlantControllerBacnetProperties",
                        defaultValue = "new BHonPlantControllerBacnetProperties()",
                        flags = 64
                ),
        
        @NiagaraProperty
                (
                		  name = "home",
                          type = "BHonPlantControllerHome",
                          defaultValue = "new BHonPlantControllerHome()"
                          ),
				// the HMI alarm listener
		@NiagaraProperty
		(
				name = "hmiAlarmHandler",
				type = "BHMIAlarmHandler",
				defaultValue = "new BHMIAlarmHandler()",
				flags = 7
		),


		// the HMI point mode change handler
		@NiagaraProperty
		(
				name = "hmiPointModeListener",
				type = "BHonPlantControllerHMIPointModeHandler",
				defaultValue = "new BHonPlantControllerHMIPointModeHandler()",
				flags = 7
		),
				// flag to activate HMI downgrade
		@NiagaraProperty
		(
				name = "supportHmiFirmwareDowngrade",
				type = "boolean",
				defaultValue = "false",
				flags = 4
		),
		// the HMI initalization handler
		@NiagaraProperty
		(
				name = "hmiInitializationListener",
				type = "BHonPlantControllerHMIInitializationHandler",
				defaultValue = "new BHonPlantControllerHMIInitializationHandler()",
				flags = 7
		),
		@NiagaraProperty
		(
				name = "falSyncStatus",
				type = "BHMISyncStatus",
				defaultValue = "BHMISyncStatus.DEFAULT",
				flags = 1
		),
		
		@NiagaraProperty
		(
				name = "deviceCertificate",
				type = "baja:DynamicEnum",
				defaultValue = "BDynamicEnum.DEFAULT",
				flags = 5
		),
		@NiagaraProperty
		(
            name = "pointName",
            type = "BFormat",
            defaultValue = "BFormat.make(\"%parent.displayName%-%displayName%\")"
		),
		
		@NiagaraProperty
		(
            name = "scheduleName",
            type = "BFormat",
            defaultValue = "BFormat.make(\"%parent.displayName%-%displayName%\")"
		),
		
		
		@NiagaraProperty
		(
            name = "calendarName",
            type = "BFormat",
            defaultValue = "BFormat.make(\"%parent.displayName%-%displayName%\")"
		),
		
		// the maximum number of HMI alarm records that will be retrieved
		@NiagaraProperty
		(
				name = "hmiAlarmDbLimit",
				type = "int",
				defaultValue = "100",
				facets = {
						@Facet(name = "\"units\"", value = "BUnit.make(\"records\", BDimension.DEFAULT)"),
						@Facet( name = "\"min\"", value = "1" ),
						@Facet( name = "\"max\"", value = "1500" )
				}
		),
		 // Alarm Prioroty Configuration table
		@NiagaraProperty
		(
				name = "alarmPriorityConfiguration",
				type = "BAlarmPriorityConfig",
				defaultValue = "new BAlarmPriorityConfig()"
		),
		
		// HMI Export Options
		@NiagaraProperty
		(
				name = "pointExportOption",
				type = "BHMIPointExportOptions",
				defaultValue = "BHMIPointExportOptions.DEFAULT"
		),
				// flag that indicates that a job related to the HMI is active
		@NiagaraProperty
		(
				name = "isHmiJobActive",
				type = "boolean",
				defaultValue = "false",
				flags = 7
		)

})

@NiagaraActions
({
        // Each action declared here is fired through the generated method of the same name, which
        // goes through invoke() to the matching do-method below. Actions with a parameter type
        // pass that value on, and those with a return type hand back the do-method's result.
        @NiagaraAction
                (
                        name = "commissionHMI",
                        flags = 4
                ),
        @NiagaraAction
                (
                        name = "notifyChangesToHMI",
                        flags = 4
                ),
        @NiagaraAction
        (
        		 name = "firmwareUpdateHMI",
        		 parameterType = "BString",
        		 defaultValue = "BString.DEFAULT",
        		 flags = 16

        ),
        @NiagaraAction
		(
			name = "getLanguageFileHMI",
			flags = 20
		),	
        @NiagaraAction
		(
			name = "languageFileHMI",
			parameterType = "BString",
			defaultValue = "BString.DEFAULT",
			flags = 20
		),
        
        @NiagaraAction
		(
			name = "isHMIPresent",
			returnType = "BBoolean",
			flags = 4
		),
        
       
       @NiagaraAction
		(
			name = "initiateFileCopy",
			parameterType = "BString",
			defaultValue = "BString.DEFAULT",
			returnType = "BString",
			flags = 4
		),
       @NiagaraAction
		(
			name = "copyBinaryString",
			parameterType = "BHMIFirmwareDownloadConfig",
			defaultValue = "BHMIFirmwareDownloadConfig.make()",
			returnType = "BString",
			flags = 4
		)
})
public class BHonPlantControllerHMI
        extends BComponent
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "enabled"

    /**
     * Slot for the {@code enabled} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getEnabled
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setEnabled
     */
    public static final Property enabled = newProperty( 1, BBoolean.FALSE.getBoolean(), null );

    /**
     * Get the {@code enabled} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#enabled
     */
    public boolean getEnabled() { return getBoolean( enabled ); }

    /**
     * Set the {@code enabled} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#enabled
     */
    public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }

    //endregion Property "enabled"

    //region Property "BacnetProperties"

    /**
     * Slot for the {@code BacnetProperties} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getBacnetProperties
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setBacnetProperties
     */
    public static final Property BacnetProperties = newProperty( 64, new BHonPlantControllerBacnetProperties(), null );

    /**
     * Get the {@code BacnetProperties} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#BacnetProperties
     */
    public BHonPlantControllerBacnetProperties getBacnetProperties() { return (BHonPlantControllerBacnetProperties)get( BacnetProperties ); }

    /**
     * Set the {@code BacnetProperties} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#BacnetProperties
     */
    public void setBacnetProperties( BHonPlantControllerBacnetProperties v ) { set( BacnetProperties, v, null ); }

    //endregion Property "BacnetProperties"

    //region Property "home"

    /**
     * Slot for the {@code home} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getHome
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setHome
     */
    public static final Property home = newProperty( 0, new BHonPlantControllerHome(), null );

    /**
     * Get the {@code home} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#home
     */
    public BHonPlantControllerHome getHome() { return (BHonPlantControllerHome)get( home ); }

    /**
     * Set the {@code home} property.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#home
     */
    public void setHome( BHonPlantControllerHome v ) { set( home, v, null ); }

    //endregion Property "home"

    //region Property "hmiAlarmHandler"

    /**
     * Slot for the {@code hmiAlarmHandler} property.
     * The HMI alarm handler.
     *
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getHmiAlarmHandler
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setHmiAlarmHandler
     */
    public static final Property hmiAlarmHandler = newProperty( 7, new BHMIAlarmHandler(), null );

    /**
     * Get the {@code hmiAlarmHandler} property.
     * The HMI alarm handler.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiAlarmHandler
     */
    public BHMIAlarmHandler getHmiAlarmHandler() { return (BHMIAlarmHandler)get( hmiAlarmHandler ); }

    /**
     * Set the {@code hmiAlarmHandler} property.
     * The HMI alarm handler.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiAlarmHandler
     */
    public void setHmiAlarmHandler( BHMIAlarmHandler v ) { set( hmiAlarmHandler, v, null ); }

    //endregion Property "hmiAlarmHandler"

    //region Property "hmiPointModeListener"

    /**
     * Slot for the {@code hmiPointModeListener} property.
     * Listens to point mode change events from the HMI.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getHmiPointModeListener
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setHmiPointModeListener
     */
    public static final Property hmiPointModeListener = newProperty( 7, new BHonPlantControllerHMIPointModeHandler(), null );

    /**
     * Get the {@code hmiPointModeListener} property.
     * Listens to point mode change events from the HMI.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiPointModeListener
     */
    public BHonPlantControllerHMIPointModeHandler getHmiPointModeListener() { return (BHonPlantControllerHMIPointModeHandler)get( hmiPointModeListener ); }

    /**
     * Set the {@code hmiPointModeListener} property.
     * Listens to point mode change events from the HMI.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiPointModeListener
     */
    public void setHmiPointModeListener( BHonPlantControllerHMIPointModeHandler v ) { set( hmiPointModeListener, v, null ); }

    //endregion Property "hmiPointModeListener"

    //region Property "supportHmiFirmwareDowngrade"

    /**
     * Slot for the {@code supportHmiFirmwareDowngrade} property.
     * flag to activate HMI downgrade
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getSupportHmiFirmwareDowngrade
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setSupportHmiFirmwareDowngrade
     */
    public static final Property supportHmiFirmwareDowngrade = newProperty( 4, false, null );

    /**
     * Get the {@code supportHmiFirmwareDowngrade} property.
     * flag to activate HMI downgrade
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#supportHmiFirmwareDowngrade
     */
    public boolean getSupportHmiFirmwareDowngrade() { return getBoolean( supportHmiFirmwareDowngrade ); }

    /**
     * Set the {@code supportHmiFirmwareDowngrade} property.
     * flag to activate HMI downgrade
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#supportHmiFirmwareDowngrade
     */
    public void setSupportHmiFirmwareDowngrade( boolean v ) { setBoolean( supportHmiFirmwareDowngrade, v, null ); }

    //endregion Property "supportHmiFirmwareDowngrade"

    //region Property "hmiInitializationListener"

    /**
     * Slot for the {@code hmiInitializationListener} property.
     * The HMI initialization handler.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getHmiInitializationListener
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setHmiInitializationListener
     */
    public static final Property hmiInitializationListener = newProperty( 7, new BHonPlantControllerHMIInitializationHandler(), null );

    /**
     * Get the {@code hmiInitializationListener} property.
     * The HMI initialization handler.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiInitializationListener
     */
    public BHonPlantControllerHMIInitializationHandler getHmiInitializationListener() { return (BHonPlantControllerHMIInitializationHandler)get( hmiInitializationListener ); }

    /**
     * Set the {@code hmiInitializationListener} property.
     * The HMI initialization handler.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiInitializationListener
     */
    public void setHmiInitializationListener( BHonPlantControllerHMIInitializationHandler v ) { set( hmiInitializationListener, v, null ); }

    //endregion Property "hmiInitializationListener"

    //region Property "falSyncStatus"

    /**
     * Slot for the {@code falSyncStatus} property.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getFalSyncStatus
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setFalSyncStatus
     */
    public static final Property falSyncStatus = newProperty( 1, BHMISyncStatus.DEFAULT, null );

    /**
     * Get the {@code falSyncStatus} property.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#falSyncStatus
     */
    public BHMISyncStatus getFalSyncStatus() { return (BHMISyncStatus)get( falSyncStatus ); }

    /**
     * Set the {@code falSyncStatus} property.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#falSyncStatus
     */
    public void setFalSyncStatus( BHMISyncStatus v ) { set( falSyncStatus, v, null ); }

    //endregion Property "falSyncStatus"

    //region Property "deviceCertificate"

    /**
     * Slot for the {@code deviceCertificate} property.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getDeviceCertificate
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setDeviceCertificate
     */
    public static final Property deviceCertificate = newProperty( 5, BDynamicEnum.DEFAULT, null );

    /**
     * Get the {@code deviceCertificate} property.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#deviceCertificate
     */
    public BDynamicEnum getDeviceCertificate() { return (BDynamicEnum)get( deviceCertificate ); }

    /**
     * Set the {@code deviceCertificate} property.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#deviceCertificate
     */
    public void setDeviceCertificate( BDynamicEnum v ) { set( deviceCertificate, v, null ); }

    //endregion Property "deviceCertificate"

    //region Property "pointName"

    /**
     * Slot for the {@code pointName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getPointName
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setPointName
     */
    public static final Property pointName = newProperty( 0, BFormat.make("%parent.displayName%-%displayName%"), null );

    /**
     * Get the {@code pointName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#pointName
     */
    public BFormat getPointName() { return (BFormat)get( pointName ); }

    /**
     * Set the {@code pointName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#pointName
     */
    public void setPointName( BFormat v ) { set( pointName, v, null ); }

    //endregion Property "pointName"

    //region Property "scheduleName"

    /**
     * Slot for the {@code scheduleName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getScheduleName
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setScheduleName
     */
    public static final Property scheduleName = newProperty( 0, BFormat.make("%parent.displayName%-%displayName%"), null );

    /**
     * Get the {@code scheduleName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#scheduleName
     */
    public BFormat getScheduleName() { return (BFormat)get( scheduleName ); }

    /**
     * Set the {@code scheduleName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#scheduleName
     */
    public void setScheduleName( BFormat v ) { set( scheduleName, v, null ); }

    //endregion Property "scheduleName"

    //region Property "calendarName"

    /**
     * Slot for the {@code calendarName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getCalendarName
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setCalendarName
     */
    public static final Property calendarName = newProperty( 0, BFormat.make("%parent.displayName%-%displayName%"), null );

    /**
     * Get the {@code calendarName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#calendarName
     */
    public BFormat getCalendarName() { return (BFormat)get( calendarName ); }

    /**
     * Set the {@code calendarName} property.
     * Format for the display name 
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#calendarName
     */
    public void setCalendarName( BFormat v ) { set( calendarName, v, null ); }

    //endregion Property "calendarName"

    //region Property "hmiAlarmDbLimit"

    /**
     * Slot for the {@code hmiAlarmDbLimit} property.
     * the maximum number of HMI alarm records that will be retrieved
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getHmiAlarmDbLimit
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setHmiAlarmDbLimit
     */
    public static final Property hmiAlarmDbLimit = newProperty( 0, 100, BFacets.make( BFacets.make( BFacets.make( "units", BUnit.make("records", BDimension.DEFAULT) ), BFacets.make( "min", 1 ) ), BFacets.make( "max", 1500 ) ) );

    /**
     * Get the {@code hmiAlarmDbLimit} property.
     * the maximum number of HMI alarm records that will be retrieved
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiAlarmDbLimit
     */
    public int getHmiAlarmDbLimit() { return getInt( hmiAlarmDbLimit ); }

    /**
     * Set the {@code hmiAlarmDbLimit} property.
     * the maximum number of HMI alarm records that will be retrieved
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#hmiAlarmDbLimit
     */
    public void setHmiAlarmDbLimit( int v ) { setInt( hmiAlarmDbLimit, v, null ); }

    //endregion Property "hmiAlarmDbLimit"

    //region Property "alarmPriorityConfiguration"

    /**
     * Slot for the {@code alarmPriorityConfiguration} property.
     * Alarm Prioroty Configuration table
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getAlarmPriorityConfiguration
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setAlarmPriorityConfiguration
     */
    public static final Property alarmPriorityConfiguration = newProperty( 0, new BAlarmPriorityConfig(), null );

    /**
     * Get the {@code alarmPriorityConfiguration} property.
     * Alarm Prioroty Configuration table
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#alarmPriorityConfiguration
     */
    public BAlarmPriorityConfig getAlarmPriorityConfiguration() { return (BAlarmPriorityConfig)get( alarmPriorityConfiguration ); }

    /**
     * Set the {@code alarmPriorityConfiguration} property.
     * Alarm Prioroty Configuration table
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#alarmPriorityConfiguration
     */
    public void setAlarmPriorityConfiguration( BAlarmPriorityConfig v ) { set( alarmPriorityConfiguration, v, null ); }

    //endregion Property "alarmPriorityConfiguration"

    //region Property "pointExportOption"

    /**
     * Slot for the {@code pointExportOption} property.
     * HMI Export Options
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getPointExportOption
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setPointExportOption
     */
    public static final Property pointExportOption = newProperty( 0, BHMIPointExportOptions.DEFAULT, null );

    /**
     * Get the {@code pointExportOption} property.
     * HMI Export Options
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#pointExportOption
     */
    public BHMIPointExportOptions getPointExportOption() { return (BHMIPointExportOptions)get( pointExportOption ); }

    /**
     * Set the {@code pointExportOption} property.
     * HMI Export Options
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#pointExportOption
     */
    public void setPointExportOption( BHMIPointExportOptions v ) { set( pointExportOption, v, null ); }

    //endregion Property "pointExportOption"

    //region Property "isHmiJobActive"

    /**
     * Slot for the {@code isHmiJobActive} property.
     * flag that indicates that a job related to the HMI is active
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getIsHmiJobActive
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#setIsHmiJobActive
     */
    public static final Property isHmiJobActive = newProperty( 7, false, null );

    /**
     * Get the {@code isHmiJobActive} property.
     * flag that indicates that a job related to the HMI is active
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#isHmiJobActive
     */
    public boolean getIsHmiJobActive() { return getBoolean( isHmiJobActive ); }

    /**
     * Set the {@code isHmiJobActive} property.
     * flag that indicates that a job related to the HMI is active
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#isHmiJobActive
     */
    public void setIsHmiJobActive( boolean v ) { setBoolean( isHmiJobActive, v, null ); }

    //endregion Property "isHmiJobActive"

    //region Action "commissionHMI"

    /**
     * Slot for the {@code commissionHMI} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#commissionHMI()
     */
    public static final Action commissionHMI = newAction( 4, null );

    // Runs doCommissionHMI through action dispatch, so the enabled check and the job submission
    // happen there.
    public void commissionHMI() { invoke( commissionHMI, null, null ); }

    //endregion Action "commissionHMI"

    //region Action "notifyChangesToHMI"

    /**
     * Slot for the {@code notifyChangesToHMI} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#notifyChangesToHMI()
     */
    public static final Action notifyChangesToHMI = newAction( 4, null );

    // Called from atSteadyState and from changed when the service is switched off, as well as by
    // users; it reaches doNotifyChangesToHMI, which starts a background thread and returns at
    // once.
    public void notifyChangesToHMI() { invoke( notifyChangesToHMI, null, null ); }

    //endregion Action "notifyChangesToHMI"

    //region Action "firmwareUpdateHMI"

    /**
     * Slot for the {@code firmwareUpdateHMI} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#firmwareUpdateHMI(javax.baja.sys.BString parameter)
     */
    public static final Action firmwareUpdateHMI = newAction( 16, BString.DEFAULT, null );

    // verifyFirmware calls this with BString.DEFAULT, which runFileDownloadHMI reads as a request
    // for the firmware file bundled in the module rather than one from the station's firmware
    // folder.
    public void firmwareUpdateHMI( BString parameter ) { invoke( firmwareUpdateHMI, parameter, null ); }

    //endregion Action "firmwareUpdateHMI"

    //region Action "getLanguageFileHMI"

    /**
     * Slot for the {@code getLanguageFileHMI} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#getLanguageFileHMI()
     */
    public static final Action getLanguageFileHMI = newAction( 20, null );

    // Reaches doGetLanguageFileHMI, whose only work is the enabled check.
    public void getLanguageFileHMI() { invoke( getLanguageFileHMI, null, null ); }

    //endregion Action "getLanguageFileHMI"

    //region Action "languageFileHMI"

    /**
     * Slot for the {@code languageFileHMI} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#languageFileHMI(javax.baja.sys.BString parameter)
     */
    public static final Action languageFileHMI = newAction( 20, BString.DEFAULT, null );

    // sendLanguageFile calls this with the bare name of the newest matching language file, which
    // is then taken from the station's firmware folder.
    public void languageFileHMI( BString parameter ) { invoke( languageFileHMI, parameter, null ); }

    //endregion Action "languageFileHMI"

    //region Action "isHMIPresent"

    /**
     * Slot for the {@code isHMIPresent} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#isHMIPresent()
     */
    public static final Action isHMIPresent = newAction( 4, null );

    // Returns the flag computed by doIsHMIPresent, which is false while a file upload is running.
    public BBoolean isHMIPresent() { return (BBoolean)invoke( isHMIPresent, null, null ); }

    //endregion Action "isHMIPresent"

    //region Action "initiateFileCopy"

    /**
     * Slot for the {@code initiateFileCopy} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#initiateFileCopy(javax.baja.sys.BString parameter)
     */
    public static final Action initiateFileCopy = newAction( 4, BString.DEFAULT, null );

    // First step of a chunked upload from a client: creates the empty file that copyBinaryString
    // then appends to. The returned string is SUCCESS or a localized error text.
    public BString initiateFileCopy( BString parameter ) { return (BString)invoke( initiateFileCopy, parameter, null ); }

    //endregion Action "initiateFileCopy"

    //region Action "copyBinaryString"

    /**
     * Slot for the {@code copyBinaryString} action.
     * 
     * @see com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI#copyBinaryString(com.honeywell.honplantcontroller.hmi.utils.BHMIFirmwareDownloadConfig parameter)
     */
    public static final Action copyBinaryString = newAction( 4, BHMIFirmwareDownloadConfig.make(), null );

    // Appends one Base64-encoded chunk to a file that initiateFileCopy must already have created;
    // for a missing file an error text is returned and no file is created.
    public BString copyBinaryString( BHMIFirmwareDownloadConfig parameter ) { return (BString)invoke( copyBinaryString, parameter, null ); }

    //endregion Action "copyBinaryString"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    // Type registered for this class; getType returns it, and the do-methods use its module name
    // as the lexicon module for the disabled-service error.
    public static final Type TYPE = Sys.loadType( BHonPlantControllerHMI.class );

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Only one service is allowed, and only inside a service container.
     */
    @Override
    public boolean isParentLegal( BComponent parent )
    {
        // Outside a running station every parent is accepted, so the placement rules below apply
        // only at runtime.
        if( !Sys.isStation() ) { return true; }

        // The test looks one level above the direct parent: the parent's own parent must be a
        // service container.
        if(!( parent.getParent() instanceof BServiceContainer ) )
        {
            return false;
        }

        // Let's prohibit a second one of the same type
        if( parent.getChildren( BHonPlantControllerHMI.class ).length > 0 )
        {
            // Returning false makes the add fail, so a parent that already holds one component of
            // this type cannot take a second.
            return false;
        }

        // Any further rules are left to BComponent.
        return super.isParentLegal( parent );
    }

    // On start the enabled flag is forced off unless isOnBeatsAdvController reports a Linux host.
    // The certificate choice is then rebuilt, so the enum always holds just the two aliases
    // produced by getAvailableCertificates, whatever was saved before.
    @Override
    public void started() throws Exception
    {
        if(getEnabled() && !isOnBeatsAdvController())
        {
            setEnabled(false);
        }
        BDynamicEnum certAliases = getAvailableCertificates();
        setDeviceCertificate(certAliases);
    }

    // Tear-down mirrors registerListeners: the comm handler drops its BACnet listeners, the I-Am
    // listener's firmware verification thread is stopped and the data subscriber is unsubscribed.
    // Each step is skipped when its object was never created.
    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        if( null != this.hmiCommHandler )
        {
            this.hmiCommHandler.unregisterListeners();
            HMIIAmListener hmiIAmListener = hmiCommHandler.getHmiIAmListener();

            /** prevents NullPointerExceptions **/
            if( null != hmiIAmListener )
            {
                hmiIAmListener.stopThreadVerifyFirmware();
            }
        }

        /** unsubscribe on stop **/
        if( null != subscriber )
        {
            subscriber.unsubscribe();
        }
    }

    // At steady state, listeners are registered only when containsHMIPort finds the configured HMI
    // port in the network. Otherwise the method logs and returns, leaving no comm handler, so
    // later calls that build an HMICommCheck fail until registerHMIDevice runs.
    @Override
    public void atSteadyState() throws Exception {
        super.atSteadyState();
        if( !HonPlantControllerBacnetUtils.containsHMIPort( getBacnetNetwork() , getBacnetProperties()))
        {
            HonPlantControllerHMILogger.log( Level.WARNING, "Not proceeding with registering the listeners as the station doesn't have the HMI port configured." );
            return;
        }


        // Order matters: the comm handler must exist before notifyChangesToHMI, because the thread
        // it starts sends through getHMICommhandler().
        registerListeners();
        notifyChangesToHMI();
        getHmiInitializationListener().setKeyExchangeState( KeyExchangeState.Idle_State );
    }
    
    /**
     * Checks whether the station runs on a Beats advanced controller (a Linux system)
     * @return true if it does, false otherwise
     */
    public static boolean isOnBeatsAdvController()
    {
    	final String LOG_MSG_PREFIX = "BHonPLantControllerService.isOnBeatsAdvController";
    	// The comparison uses the upper-cased, trimmed os.name, so only a value equal to linux in
    	// any letter case counts; a name with extra words would return false.
    	String os = System.getProperty("os.name").toUpperCase().trim();
    	boolean ret = false;
    	if(os.equals("LINUX"))
    	{
    		HonPlantControllerHMILogger.log(Level.FINEST, MessageFormat.format("{0} running on a beats adv controller", LOG_MSG_PREFIX));
    		ret = true;
    	}
    	else
    	{
    		HonPlantControllerHMILogger.log(Level.FINEST, MessageFormat.format("{0} not running on a beats adv controller", LOG_MSG_PREFIX));
    	}
    	
    	return ret;
    }
    

    /**
     * register the HMICommHandler and HMIIAmListener to the COV and event response(I am) messages
     */
    private void registerListeners()
    {
        logger.finest("[BHonPlantControllerHMI.registerListeners]");
        // only proceed if the HMI port is configured
        if( HonPlantControllerBacnetUtils.containsHMIPort( getBacnetNetwork() , getBacnetProperties()))
        {
            // The handler is created once and reused; registerHMIDevice sets it to null so a fresh
            // one bound to the newly read network is built here.
            if( null == this.hmiCommHandler )
            {
                hmiCommHandler = new BHMICommHandler( getBacnetNetwork(), this );
            }
            hmiCommHandler.registerListeners();

             // Both listeners send their private-transfer messages through the comm handler, so
             // they are given it before startCollect begins collecting point mode changes.
             getHmiInitializationListener().setConfirmedPrivateTransferSender( hmiCommHandler );
             getHmiPointModeListener().setUnconfirmedPrivateTransferSender( hmiCommHandler );
             getHmiPointModeListener().startCollect();
             // A key exchange in progress is put back to idle whenever listeners are registered
             // again.
             getHmiInitializationListener().setKeyExchangeState( KeyExchangeState.Idle_State );
        }
         logger.finest("[BHonPlantControllerHMI.registerListeners] initializeSubscriber");
         // This step sits outside the port check, so the subscriber is set up even when no HMI
         // port is found.
         initializeSubscriber();

    }
    
    // The first call creates the subscriber bound to this service; a repeated call unsubscribes
    // the old subscriptions before initializing and subscribing again.
    public void initializeSubscriber()
	{
		if( null == subscriber)
		{
			subscriber = new BHonPlantControllerHMISubscriber( this );
		}
		else
		{
			subscriber.unsubscribe();
		}
		subscriber.initializeSubscriber();
		subscriber.subscribe();
	}
    
    // Reacts only while running, so values loaded with the station do not trigger key loading or
    // device edits. A new deviceCertificate selection reloads the key pair, a change of the
    // dynamic fwSource slot is ignored, and toggling enabled hides or shows three actions and
    // removes or re-adds the HMI device entry. Other properties have no effect here beyond the
    // superclass.
    @Override
    public void changed ( Property property, Context context) 
    {
        super.changed ( property, context );
        
        // only proceed if the component is being fully managed by the framework, not during component construction, station load
        if( !isRunning() ) { return; }

        if( property == deviceCertificate) 
        {
        	/** Exchange the certificate between the controller and the HMI **/
        	establishDeviceCert();
        }
        else if (!property.getName().equals ("fwSource")) 
        {
        	if(property == enabled)
        	{
        		if (!getEnabled() )
           		 {
           			 /** hide all the actions **/
           			 notifyChangesToHMI ();
           			 // Disabling OR-s bit 4 into each action's flags, which the code uses to hide
           			 // the action; the HMI device entry is then deleted from the network when a
           			 // network is available.
           			 setFlags( commissionHMI, getFlags( commissionHMI ) | 4 );
           			 setFlags( notifyChangesToHMI, getFlags( notifyChangesToHMI ) | 4 );
           			 setFlags( getLanguageFileHMI, getFlags( getLanguageFileHMI ) | 4 );
           			 
           			 if(getBacnetNetwork() != null)
           			 {
           				removeHMIDeviceEntryFromBacnet();
           			 }
           		 }
           		 else
           		 {
           			 /** show all the actions **/
           			setFlags( commissionHMI, getFlags( commissionHMI ) & ~4 );
           			setFlags( notifyChangesToHMI, getFlags( notifyChangesToHMI ) & ~4 );
           			// Clearing only bit 4 keeps each action's other flags: getLanguageFileHMI is
           			// declared with 20, which becomes 16 here and goes back to 20 when the service
           			// is disabled again.
           			setFlags( getLanguageFileHMI, getFlags( getLanguageFileHMI ) & ~4 );
           			// Re-enabling validates the configured instance number, which throws when it
           			// duplicates another device, before pushing it to the HMI and adding the
           			// device entry.
           			validateAndSetHMIInst();
           		 }
        	}
        }

    }
    
    // Pushes the configured HMI instance number to the device and makes sure the network has a
    // matching device entry. The duplicate check runs first and throws on a clash, so neither the
    // send nor the entry is done with a duplicate number. The comm handler is absent until
    // registerListeners has run; the send is then skipped and only the entry is handled, and only
    // when isHmiInstanceChanged reports false.
    public void validateAndSetHMIInst() 
    {
            /** set BHMIDevice instance id
            **/
            BBacnetNetwork network = getBacnetNetwork();
            if(null == network)
            {
            	HonPlantControllerHMILogger.checkAndLog(Level.WARNING, "can not set BacnetSettings on a null BacnetNetwork");
            	return;
            }
            getBacnetProperties().validateAndThrowExceptionIfinstanceIdIsDuplicate(getBacnetProperties().getHMIInstanceId().getInstanceNumber());
            
            if(null != getHMICommhandler())
            {
            	getHMICommhandler().sendInstanceidToHMI( getBacnetProperties().getHMIInstanceId(), this, false );
            }
            if(!getBacnetProperties().isHmiInstanceChanged())
            {
            	addHMIEntryInBacnetNetwork();
            }
	}
    
    // With the service enabled, either adds a new BHMIDevice under its own device name carrying
    // the configured instance ID, or, when one exists, rewrites the object ID of the first
    // existing one. With the service disabled nothing changes. The duplicate check throws before
    // the add, leaving the network untouched.
    public void addHMIEntryInBacnetNetwork()
    {
    	BBacnetNetwork network = getBacnetNetwork();
    	if(null == network)
        {
    		return;
        }
    	String hMIDevPresentInBacnet = getHMIDeviceNamePresentInBacnetNetwork();
    	// Built on every call but only added to the network in the branch where no device entry
    	// exists yet.
    	BHMIDevice hmiDeviceNw = new BHMIDevice();
    	if(getEnabled() && null == hMIDevPresentInBacnet )
    	{
    		BHonPlantControllerBacnetProperties bacnetProperties = getBacnetProperties();
			bacnetProperties.validateAndThrowExceptionIfinstanceIdIsDuplicate(bacnetProperties.getHMIInstanceId().getInstanceNumber());
			hmiDeviceNw.getConfig().getDeviceObject().setObjectId(bacnetProperties.getHMIInstanceId());
			network.add(hmiDeviceNw.getHmiDeviceName(), hmiDeviceNw);
    	}
    	 if(getEnabled() && null != hMIDevPresentInBacnet )
         {
        	 // The name comes from getHMIDeviceNamePresentInBacnetNetwork, so only the first
        	 // BHMIDevice child is updated.
        	 BValue deValue = network.get(hMIDevPresentInBacnet);
        	 BHMIDevice device = (BHMIDevice)deValue;
        	 device.getConfig().getDeviceObject().setObjectId(getBacnetProperties().getHMIInstanceId());
         }
    }

    // Returns the name of the first BHMIDevice child of the network, or null when there is none.
    // getBacnetNetwork() is dereferenced directly, so callers check for a null network first, as
    // changed and addHMIEntryInBacnetNetwork do.
    private String getHMIDeviceNamePresentInBacnetNetwork()
    {
    	String deviceNameString = null;
    	BComponent[] devices = getBacnetNetwork().getChildren(BHMIDevice.class);
    	if(devices.length > 0)
    		return deviceNameString = devices[0].getName();
		return deviceNameString;
    }

	// Deletes only the first BHMIDevice child, by name; nothing happens when there is none.
	public void removeHMIDeviceEntryFromBacnet()
    {
        String deviceNameString = getHMIDeviceNamePresentInBacnetNetwork();

    	if( null != deviceNameString)
    	{
    		getBacnetNetwork().remove(deviceNameString);
    	}
    }

    /**
     * Get the HMI firmware source
     * 
     * @return true if the firmware is taken from the file system of the station
     */
    public boolean getHMIFirmwareFromFileSystem()
    {
        // fwSource is a dynamic slot, not one of the declared properties, so get can return null;
        // anything other than a BBoolean true, including a missing slot, reads as false.
        BValue value = get( HMI_PROP_NAME_FW_SOURCE );

        return ( ( value instanceof BBoolean ) && ( (BBoolean)value ).getBoolean() );
    }
    
    /**
     * checks if enabled and throws LocalizableRuntimeException accordingly
     */
    public void handleServiceEnabled( String lexiconModuleName, String lexiconKey )
    {
    	// Guard called first by every action's do-method: with the service disabled it throws
    	// using the given lexicon module and key, so the action fails before any job or thread
    	// starts.
    	if( !getEnabled() )
		{
    			throw new LocalizableRuntimeException( lexiconModuleName, lexiconKey );
		}
    }

    /**
     * Action that tirggers the commission HMI job.
     * Action is successful only if the HMIService is enabled.
     */
    public void doCommissionHMI()
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
        // syncObject is a static lock shared by all instances; it serializes only the creation and
        // submission of the job, not the job's run.
        synchronized( syncObject )
        {
            BBaseHMIJob job = new BCommissionHMIJob( this );
            job.submit( Context.NULL );
        }
    }

    /**
     * Action that triggers notification to the HMI of data changes in the station.
     * 
     * Action is successful only if the HMIService is enabled.
     */
    public void doNotifyChangesToHMI()
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
        // The lock covers only starting the thread, so the action returns at once. The sync
        // request runs on the new thread, and a BacnetException there is only logged at finest
        // level.
        synchronized( syncObject ) { new Thread() { @Override public void run() {
            logger.info( HonPlantControllerHMILexicon.getLexicon().getText( "hmi.commission.syncstatus.notify.data.changed" ) );
            try
            {
                getHMICommhandler().sendDynamicDataSyncRequest( 0 );
            }
            catch( BacnetException exc )
            {
                HonPlantControllerHMILogger.finest( exc.getMessage(), exc );
            }
        }}.start(); }
    }

    /**
     * Loads the selected device certificate and its private key for the key exchange with the HMI
     */
    public void establishDeviceCert()
    {
        BDynamicEnum certificateValue = getDeviceCertificate();
        BFacets enumFacet = certificateValue.getEnumFacets();
        // The alias is taken from the range's tag at index 0, not from the enum's current ordinal;
        // with the range built by getAvailableCertificates that is the first alias added.
        // SlotPath.unescape reverses the escaping applied when the tags were built, so a tag with
        // $20 for a space turns back into the plain alias.
        BEnumRange enumRange = (BEnumRange)enumFacet.get( "range" );
        // take the alias name from the tag in slotPath form
        String certAlias = SlotPath.unescape( enumRange.getTag( 0 ) );

        Optional<BCertManagerService> service = getCertManagerService();

        // Without a certificate manager service the method only logs, and the listener keeps
        // whatever keys it had before.
        if(!service.isPresent())
        {
            HonPlantControllerHMILogger.warning(MessageFormat.format( "BHonPlantControllerHMIService.establishDeviceCert(): No manager found for Cert: {0}", certAlias ));
            return;
        }

        try
        {
            ICryptoManager certMgr = CertManagerFactory.getInstance();
            ITrustStore sysStore = certMgr.getSystemTrustStore();
            // deviceCert is stored in the field even when the private key lookup below fails, so
            // getCertBytes can still encode it.
            deviceCert = getCertFromSystemTrustStore( certAlias );

            ECPrivateKey privateKey = null;
            if( sysStore instanceof NTrustStore )
            {
                // The keystore is read inside a privileged block; any failure there yields null,
                // which leaves privateKey unset instead of aborting the method.
                Key key = AccessController.doPrivileged( (PrivilegedAction<Key>)() ->
                {
                    try
                    {
                        KeyStore kStore = ((NTrustStore)sysStore).getKeyStore();
                        return kStore.getKey( certAlias, KEY_STORE_KEY.toCharArray() );
                    }
                    catch( Exception e1 )
                    {
                        HonPlantControllerHMILogger.finest("could not get the key from the keystore",e1);
                        return null;
                    }
                } );

                if( key != null )
                {
                    // Only an elliptic-curve private key is accepted; a key of another algorithm
                    // is dropped as if none were found.
                    if( key instanceof ECPrivateKey )
                    {
                        privateKey = (ECPrivateKey)key;
                    }
                }
            }

            // Both halves are required: the private key and the public key from the same alias's
            // certificate are handed to the initialization listener together. The cast to
            // ECPublicKey throws ClassCastException for a non-EC certificate, which the catch
            // below logs.
            if(deviceCert != null && privateKey != null)
            {
                HonPlantControllerHMILogger.finest("BHonPlantControllerHMIService.establish: Exchange");
                getHmiInitializationListener().setPrivKeyController( privateKey );
                getHmiInitializationListener().setPubKeyController( (ECPublicKey)deviceCert.getPublicKey() );
            }
            else
            {
                HonPlantControllerHMILogger.finest("The {0} Certificate not found in the system trust store or private key is null", certAlias);
            }

        }
        catch( Exception e )
        {
            HonPlantControllerHMILogger.finest("Could not get entry for alias", e);
        }
    }

    /**
     * Starts the HMI key exchange
     * @throws Exception
     */
    public void doStartKeyExchange() throws Exception
    {
        HonPlantControllerHMILogger.finest("BHonPlantControllerHMIService.Exchange: Starting Exchange");
        // The key pair is loaded first so the initialization listener holds the controller's keys
        // when keyExchange starts; an exception from keyExchange propagates to the caller.
        establishDeviceCert();
        this.getHmiInitializationListener().keyExchange();
    }

    // Returns the X.509 certificate stored under the alias in the system trust store, or null when
    // the certificate manager service is missing or the alias is absent; the cast fails for an
    // entry that is not X.509.
    public X509Certificate getCertFromSystemTrustStore(String certAlias) throws Exception
    {
        X509Certificate cert = null;
        Optional<BCertManagerService> service = getCertManagerService();
        if(service.isPresent())
        {
            ICryptoManager certMgr = CertManagerFactory.getInstance();
            ITrustStore sysStore = certMgr.getSystemTrustStore();

            if( sysStore.containsAlias( certAlias ) )
            {
                cert = (X509Certificate)sysStore.getCertificate( certAlias );
            }
            else
            {
                HonPlantControllerHMILogger.finest( "could not find certificate : {0}", certAlias );
            }
        }
        return cert;
    }

    /**
     * Builds the enum of the certificate aliases that can be selected
     * @return the certificate aliases
     * @throws Exception
     */
    private BDynamicEnum getAvailableCertificates() throws Exception
    {

        // construct a list of the known alias names
        List<String> tags = new ArrayList<>();

        // Enum tags must be valid slot names, hence the escaping; the order here gives the first
        // alias ordinal 0, which is the tag establishDeviceCert reads.
        tags.add( SlotPath.escape( HONEYWELL_BEATS_CERT ) );
        tags.add( SlotPath.escape( HONEYWELL_CA ) );

        // setup the enum
        BEnumRange range = BEnumRange.make( tags.toArray( new String[0] ) );

        // The result always offers exactly these two aliases, whatever the trust store holds.
        return BDynamicEnum.make( range );
    }

    // Submits a download job for the named file. BString.DEFAULT selects the module's bundled
    // firmware, and any other name is resolved inside the station's firmware folder by
    // runFileDownloadHMI, which refuses a second upload while one is running.
    public void doFirmwareUpdateHMI( BString filename )
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
        synchronized( syncObject )
        {
            new BHMIFileDownloadJob( this, filename ).submit( null );
        }
    }

    // Performs only the enabled check; it neither selects nor sends a language file.
    public void doGetLanguageFileHMI()
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    }

    // Uses the same job class as firmware updates; runFileDownloadHMI treats the file as a
    // language file because isFwUpdate returns false for any extension other than .frm, such as
    // .lang.
    public void doLanguageFileHMI( BString filename )
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
        synchronized( syncObject )
        {
            new BHMIFileDownloadJob( this, filename ).submit( null );
        }
    }

    // Picks the newest language file for the given code from the station's firmware folder and
    // starts its download. Only chn and kor are mapped, to the suffix letters C and K. Returns
    // false for any other code, a missing folder or no matching file, and true once the action has
    // been invoked, not when the download ends.
    public boolean sendLanguageFile( String language )
    {
        char langId;

        if( "chn".equals( language ) ) { langId = 'C'; }
        else if( "kor".equals( language ) ) { langId = 'K'; }
        else { return false; }

        // Language files are searched only in the station's firmware folder, never in the module.
        Path firmwarePath = Sys.getStationHome().toPath().resolve( FIRMWARE_FOLDER_NAME );
        File firmwareFolder = firmwarePath.toFile();
        if( !firmwareFolder.isDirectory() ) { return false; }

        File[] files = firmwareFolder.listFiles();
        if( files == null ) { return false; }

        List<LangFileInfo> langFiles = new ArrayList<>();
        for( File file : files )
        {
            String filename = file.getName();
            int lastDot = filename.lastIndexOf( '.' );
            // lastDot <= 0 skips names without an extension and names that start with a dot.
            if( lastDot <= 0 ) { continue; }
            if( !filename.substring( lastDot ).equals( HMI_LANGUAGE_FILE_EXTENSION ) ) { continue; }

            final String LANG_FILE_IDENT = "-App_v";
            int indexIdentApp = filename.indexOf( LANG_FILE_IDENT );
            if( indexIdentApp < 0 ) { continue; }

            // Worked example: for Panel-App_v2.10C.lang the text between -App_v and the last dot
            // is 2.10C; its last letter C matches chn, and 2.10 is parsed as the version.
            String languageVersion = filename.substring( indexIdentApp + LANG_FILE_IDENT.length(), lastDot );
            char lastChar = languageVersion.charAt( languageVersion.length() - 1 );
            if( lastChar != langId ) { continue; }

            String versStr = languageVersion.substring( 0, languageVersion.length() - 1 );
            Version version = new Version( versStr );

            langFiles.add( new LangFileInfo( filename, version ) );
        }

        if( langFiles.isEmpty() ) { return false; }

        LangFileInfo fileInfo = langFiles.get( 0 );
        // Linear scan for the highest version; on equal versions the file listed first wins, and
        // listFiles gives no defined order.
        for( int index = 1; index < langFiles.size(); ++index )
        {
            if( fileInfo.version.compareTo( langFiles.get( index ).version ) < 0 )
            {
                fileInfo = langFiles.get( index );
            }
        }

        // The action takes a bare file name; runFileDownloadHMI resolves it against the firmware
        // folder again.
        languageFileHMI( BString.make( fileInfo.filename ) );

        return true;
    }

    // Reads the model name of the object at the given address and returns true only for one of
    // three fixed model names, compared without regard to case. A failure to build the comm check
    // or to read the property yields false. Only the client layer of HMICommCheck is used, so the
    // passed object ID and address are queried, not the configured ones.
    public boolean isHMIDevice( BBacnetObjectIdentifier hmiObjectId, BBacnetAddress bacnetAddress )
    {
        final String LOG_MSG_PREFIX = BHonPlantControllerHMI.TYPE.getTypeName() + ".isHMIDevice";

        boolean isHMIDevice = false;

        HMICommCheck hmiCommCheck;
        try
        {
            hmiCommCheck = new HMICommCheck( LOG_MSG_PREFIX );
        }
        catch( LocalizableException exc )
        {
            HonPlantControllerHMILogger.log( Level.SEVERE, MessageFormat.format("{0}: Exception occurred while checking for HMI device. {1}:{2}", LOG_MSG_PREFIX, exc.getMessage(), exc ));
            return false;
        }

        BBacnetClientLayer clientLayer = hmiCommCheck.clientLayer;
        BBacnetAddress hmiAddress = bacnetAddress;

        // read model name
        try
        {
            String modelName = ((BString)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 70, 7, BString.DEFAULT )).getString();
            if( modelName.equalsIgnoreCase( "HMI-DN" ) || modelName.equalsIgnoreCase( "HMI-WL" ) || modelName.equalsIgnoreCase( "CPO-MMI" ) )
            {
                isHMIDevice = true;
            }
        }
        catch( BacnetException exc )
        {
            HonPlantControllerHMILogger.log( Level.WARNING, MessageFormat.format( "{0} problem at ''{1}''", LOG_MSG_PREFIX, "read model name" ), exc );
            return isHMIDevice;
        }

        return isHMIDevice;
    }

    // Blocks the calling thread, polling the device once a second until its system status reads
    // ordinal 0, then compares the module's bundled firmware with the device's revision and starts
    // an update only when the bundled one is newer. It returns early when the firmware source is
    // the file system, when a firmware upload was canceled earlier, or when HMICommCheck fails.
    // Read errors are logged and the loop retries; an interrupt during the sleep, or seen after an
    // error, ends it.
    public void verifyFirmware()
    {
        final String LOG_MSG_PREFIX = BHonPlantControllerHMI.TYPE.getTypeName() + ".checkForFwUpdate";

        if( getHMIFirmwareFromFileSystem())
        {
            HonPlantControllerHMILogger.finest( "{0} get file from station", LOG_MSG_PREFIX );
            return;
        }

        if( isFirmwareDownloadCancelled())
        {
            HonPlantControllerHMILogger.info( "{0} : Firmware job has been already cancelled. Firmware job will not be triggered until done manually or after station restart", LOG_MSG_PREFIX );
            return;
        }

        HMICommCheck hmiCommCheck;
        try
        {
            hmiCommCheck = new HMICommCheck( LOG_MSG_PREFIX );
        }
        catch( LocalizableException exc )
        {
            return;
        }

        BBacnetClientLayer clientLayer = hmiCommCheck.clientLayer;
        BBacnetObjectIdentifier hmiObjectId = hmiCommCheck.hmiObjectId;
        BBacnetAddress hmiAddress = hmiCommCheck.hmiAddress;

        while( true )
        {
            String action;

            try
            {
                // The sleep comes before each attempt, so even the first read waits one second.
                Thread.sleep( 1000 );
                action = "read system status";
            }
            catch( InterruptedException exc )
            {
                Thread.currentThread().interrupt();
                return;
            }

            try
            {
                // system status; wait until the HMI is operational
                BBacnetDeviceStatus systemStatus = (BBacnetDeviceStatus)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 112, 9, BBacnetDeviceStatus.DEFAULT );
                HonPlantControllerHMILogger.finest( MessageFormat.format( "{0} systemStatus[{1}]", LOG_MSG_PREFIX, systemStatus ));

                // A non-zero status restarts the loop without logging, so a device that never
                // reaches ordinal 0 keeps this method polling until interrupted.
                if( systemStatus.getOrdinal() != 0 ) { continue; }

                // model name
                action = "read model name";
                String modelName = ((BString)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 70, 7, BString.DEFAULT )).getString();
                HonPlantControllerHMILogger.finest( MessageFormat.format( "{0} modelName[{1}]", LOG_MSG_PREFIX, modelName ));
                // An empty model name ends the check for good instead of retrying.
                if( modelName.isEmpty() )
                {
                    HonPlantControllerHMILogger.warning( MessageFormat.format( "{0} HMI not supported, model name: ''{1}''", LOG_MSG_PREFIX, modelName ));
                    return;
                }
                // firmware revision and file ident
                action = "read firmware revision";
                String hmiRevision = ((BString)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 44, 7, BString.DEFAULT )).getString();
                HonPlantControllerHMILogger.info( MessageFormat.format( "{0} hmiRevision[{1}]", LOG_MSG_PREFIX, hmiRevision ));

                HonPlantControllerHMILogger.info( MessageFormat.format( "{0} HMI is ready for update of the firmware", LOG_MSG_PREFIX ));

                action = "read firmware file from module";
                String imageFileName = getFwFileNameFromModule();
                if( imageFileName == null )
                {
                    HonPlantControllerHMILogger.warning( MessageFormat.format( "{0} HMI firmware file not available", LOG_MSG_PREFIX ));
                    return;
                }

                byte[] fwImage = readFileFromModule( imageFileName );

                // The ident is the 40 bytes starting at offset 0x100 (256), that is bytes 256
                // through 295; an image shorter than 296 bytes makes arraycopy throw, which here
                // is logged and retried.
                byte[] fwVersionData = new byte[HMI_HEADER_IDENT_MAX_LENGTH];
                System.arraycopy( fwImage, HMI_HEADER_IDENT_OFFSET, fwVersionData, 0, HMI_HEADER_IDENT_MAX_LENGTH );

                action = "check firmware version";
                String fwIdent = getFileIdent( fwVersionData );
                // An exact match with the device's revision string means the same firmware, so
                // nothing is uploaded.
                if( fwIdent.equals( hmiRevision ) )
                {
                    HonPlantControllerHMILogger.info( MessageFormat.format("{0} HMI contains already firmware version ''{1}''", LOG_MSG_PREFIX, fwIdent));
                    return;
                }

                // isRevisionOlder also returns true for an ident that cannot be split into a
                // version, and false for everything when downgrade support is on.
                if( isRevisionOlder( fwIdent, hmiRevision ) )
                {
                    HonPlantControllerHMILogger.info( MessageFormat.format("{0} HMI firmware file (version: ''{1}'') is older then the one in the HMI (version: ''{2}'')", LOG_MSG_PREFIX, fwIdent, hmiRevision));
                    return;
                }

                action = "invoke firmwareUpdateHMI";
                // Goes through the action so the upload runs as a job; the default name selects
                // the same module file that was read above.
                firmwareUpdateHMI(BString.DEFAULT);
                return;
            }
            catch( Exception exc )
            {
                if( Thread.currentThread().isInterrupted() )
                {
                    HonPlantControllerHMILogger.log( Level.SEVERE, MessageFormat.format( "{0} interrupted at ''{1}''", LOG_MSG_PREFIX, action ), exc );
                    return;
                }
                HonPlantControllerHMILogger.log( Level.WARNING, MessageFormat.format( "{0} problem at ''{1}''", LOG_MSG_PREFIX, action ), exc );
            }
        }
    }

    // Uploads one firmware or language file to the device and returns true on success, false when
    // the firmware is already loaded or the job was canceled, and throws for every other refusal
    // or error. Steps run in a fixed order: resolve and read the file; read status, model,
    // revision and capabilities; send the start reinitialize; reset and write the file object;
    // send the end reinitialize. job may be null, in which case progress and job log messages are
    // skipped.
    public boolean runFileDownloadHMI( BString filename, BSimpleJob job ) throws Exception
    {
        final String LOG_MSG_PREFIX = getType().getTypeName() + ".runFileDownloadHMI";

        // The file kind decides the lexicon keys, the reinitialize states and which file object
        // instance receives the data.
        boolean isFwUpdate = isFwUpdate( filename );

        String identFileType;
        String identWork;
        String lexKeyAlreadyRunning;
        String lexKeyWrongModel;
        String lexKeyAlreadyLoaded;
        String lexKeyStartFileDownload;
        String lexKeyEndFileDownload;
        String lexKeyFileDownloadCancelled;

        if( isFwUpdate )
        {
            identFileType = "firmware";
            identWork     = "firmware update";
            lexKeyAlreadyRunning = "hmi.downloadFirmware.already.running";
            lexKeyWrongModel = "hmi.downloadFirmware.file.wrong.model";
            lexKeyAlreadyLoaded = "hmi.downloadFirmware.already.loaded";
            lexKeyStartFileDownload = "hmi.downloadFirmware.start.download";
            lexKeyEndFileDownload = "hmi.downloadFirmware.end.download";
            lexKeyFileDownloadCancelled = "hmi.downloadFirmware.cancel.download";
        }
        else
        {
            identFileType = "language";
            identWork     = "language download";
            lexKeyAlreadyRunning = "hmi.downloadLanguage.already.running";
            lexKeyWrongModel = "hmi.downloadLanguage.file.wrong.model";
            lexKeyAlreadyLoaded = "hmi.downloadLanguage.already.loaded";
            lexKeyStartFileDownload = "hmi.downloadLanguage.start.download";
            lexKeyEndFileDownload = "hmi.downloadLanguage.end.download";
            lexKeyFileDownloadCancelled = "hmi.downloadLanguage.cancel.download";
        }

        // only one download can run at a time
        if( hmiFileUpdateIsRunning )
        {
            // This check sits before the try block, so the finally clause does not clear the flag
            // of the upload that is already running.
            HonPlantControllerHMILogger.warning( "HMI " + identWork + " is already running" );
            throw new LocalizableException(LEX, lexKeyAlreadyRunning);
        }

        Path filePath = null;
        String imageFileName = null;
        // the default firmware file comes from the module, all others from the firmware folder of the station
        if( isFwUpdate && BString.DEFAULT.equals( filename ) )
        {
            // filePath stays null on this branch; the module path is later read as an ord through
            // readFileFromModule instead of from disk.
            imageFileName = getFwFileNameFromModule();
            if( imageFileName == null )
            {
                HonPlantControllerHMILogger.warning( "HMI " + identWork + " no file available" );
                throw new LocalizableException( LEX, "hmi.downloadFirmware.file.not.available");
            }
        }
        else
        {
            Path firmwarePath = Sys.getStationHome().toPath().resolve( FIRMWARE_FOLDER_NAME );
            // Worked example: a name of ../x.frm resolves and normalizes to a path beside the
            // firmware folder, fails the startsWith test and is rejected with an IOException
            // before anything is read.
            filePath = firmwarePath.resolve( filename.getString() ).normalize();
            // the file has to stay inside the firmware folder
            if( !filePath.startsWith( firmwarePath.normalize() ) )
            {
                throw new IOException( "invalid file name: " + filename.getString() );
            }
            imageFileName = filePath.toString();
        }

        HonPlantControllerHMILogger.info( MessageFormat.format( "{0} filename[{1}] imageFileName[{2}]", LOG_MSG_PREFIX, filename, imageFileName ));

        // Built before the try, so a missing port, comm handler or I-Am listener throws without
        // touching the running flags or the job progress.
        HMICommCheck hmiCommCheck = new HMICommCheck( LOG_MSG_PREFIX );
        HMIIAmListener hmiIAmListener = hmiCommCheck.hmiIAmListener;

        // Each of these one-point steps advances the bar before the byte transfer, which then
        // spreads the remaining range up to 99.
        if( job != null ) { job.progress( job.getProgress() + 1 ); }

        try
        {
            // From here until finally, hmiFileUpdateIsRunning blocks other uploads and makes
            // doIsHMIPresent report false; isHmiJobActive exposes the same state as a slot.
            hmiFileUpdateIsRunning = true;
            setIsHmiJobActive(true);

            byte[] fwImage;

            if( filePath == null )
            {
                fwImage = readFileFromModule( imageFileName );
            }
            else
            {
                fwImage = Files.readAllBytes( filePath );
            }
            // file checks
            byte[] fwVersionData = new byte[HMI_HEADER_IDENT_MAX_LENGTH];
            // Same header layout as in verifyFirmware: 40 bytes at offset 256, trimmed into the
            // ident that is compared with the device's revision and shown in the job log.
            System.arraycopy( fwImage, HMI_HEADER_IDENT_OFFSET, fwVersionData, 0, HMI_HEADER_IDENT_MAX_LENGTH );

            String fwIdent = getFileIdent( fwVersionData );

            HonPlantControllerHMILogger.info( MessageFormat.format( "{0} {1} image length[{2,number,0}] revision[{3}]", LOG_MSG_PREFIX, identWork, fwImage.length, fwIdent ));

            BBacnetStack bacnetStack = hmiCommCheck.bacnetStack;

            BBacnetClientLayer clientLayer = hmiCommCheck.clientLayer;
            BBacnetObjectIdentifier hmiObjectId = hmiCommCheck.hmiObjectId;
            BBacnetAddress hmiAddress = hmiCommCheck.hmiAddress;

            // system status
            BBacnetDeviceStatus systemStatus = (BBacnetDeviceStatus)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 112, 9, BBacnetDeviceStatus.DEFAULT );
            
            // The status is only logged here; unlike verifyFirmware this path does not wait for a
            // particular status.
            HonPlantControllerHMILogger.finest( MessageFormat.format( "{0} systemStatus[{1}]", LOG_MSG_PREFIX, systemStatus ));

            // model name
            String modelName = ((BString)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 70, 7, BString.DEFAULT )).getString();
            HonPlantControllerHMILogger.info( MessageFormat.format( "{0} modelName[{1}]", LOG_MSG_PREFIX, modelName ));
            if( modelName.isEmpty() )
            {
                HonPlantControllerHMILogger.warning( MessageFormat.format( "{0} HMI {1} file ({2}) is not compatible with HMI, model name: ''{3}''", LOG_MSG_PREFIX, identFileType, fwIdent, modelName ));
                throw new LocalizableException( LEX.module.getModuleName(), lexKeyWrongModel, new Object[] { fwIdent, modelName });
            }

            // firmware revision - fw file ident
            String hmiRevision = null;
            // Only firmware is checked against the device's revision; for language files
            // hmiRevision stays null and is used later only in the firmware branch of the job log.
            if( isFwUpdate )
            {
                hmiRevision = ((BString)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 44, 7, BString.DEFAULT )).getString();
                HonPlantControllerHMILogger.info( MessageFormat.format( "{0} hmiRevision[{1}]", LOG_MSG_PREFIX, hmiRevision ));

                if( fwIdent.equals( hmiRevision ) )
                {
                    HonPlantControllerHMILogger.info( MessageFormat.format("{0} HMI {1} file is already loaded in the HMI, version: ''{2}''", LOG_MSG_PREFIX, identFileType, hmiRevision ));
                    if( job != null )
                    {
                        job.log().message(LEX.module.getModuleName(), lexKeyAlreadyLoaded, hmiRevision );
                    }
                    // Returns false without throwing; the finally block still clears the running
                    // flags and sets progress to 100.
                    return false;
                }

                if( isRevisionOlder(fwIdent, hmiRevision) )
                {
                    HonPlantControllerHMILogger.info( MessageFormat.format("{0} HMI {1} file (version: ''{2}'') is older then the one in the HMI (version: ''{3}'')", LOG_MSG_PREFIX, identFileType, fwIdent, hmiRevision ));
                    // With downgrade support off, an older or unparseable image ident aborts with
                    // a localized error carrying both versions.
                    throw new LocalizableException(LEX.module.getModuleName(), "hmi.downloadFirmware.file.is.older", new Object[] { fwIdent, hmiRevision });
                }
            }

            // MAX_APDU
            int maxAPDULengthAccepted = ((BBacnetUnsigned)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 62, 2, BInteger.DEFAULT )).getInt();
            HonPlantControllerHMILogger.finest( MessageFormat.format("{0} maxAPDULengthAccepted[{1,number,0}]", LOG_MSG_PREFIX, maxAPDULengthAccepted ));

            // protocol services supported - atomic write file
            BBacnetBitString protocolServicesSupported = (BBacnetBitString)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 97, 8, BBacnetBitString.DEFAULT );
            // The position of atomicWriteFile in the services-supported bit string is looked up by
            // name; writeFileData refuses to run when that bit is clear.
            int atomicWriteFileIndex = BacnetBitStringUtil.getBitIndex( "BacnetServicesSupported", "atomicWriteFile" );
            boolean isAtomicWriteFileSupported = protocolServicesSupported.getBit( atomicWriteFileIndex );
            HonPlantControllerHMILogger.finest( MessageFormat.format("{0} protocolServicesSupported[{1}] isAtomicWriteFileSupported[{2}]", LOG_MSG_PREFIX, protocolServicesSupported, isAtomicWriteFileSupported ));

            if( job != null )
            {
                job.progress( job.getProgress() + 1 );
                job.log().message( LEX.module.getModuleName(), lexKeyStartFileDownload );
                if( isFwUpdate )
                {
                    job.log().message( LEX.module.getModuleName(), "hmi.downloadFirmware.information", new String[] { hmiRevision, fwIdent, Integer.toString( fwImage.length ) } );
                }
                else
                {
                    job.log().message( LEX.module.getModuleName(), "hmi.downloadLanguage.information", new String[] { fwIdent, Integer.toString( fwImage.length ) } );
                }
            }

            // reinitialize device: download started
            if( isFwUpdate )
            {
                // These states announce the start of the transfer, one value for firmware and
                // another for language files; the values sent after writeFileData mark its end.
                reinitializeDevice( bacnetStack, hmiAddress, 126 );
            }
            else
            {
                reinitializeDevice( bacnetStack, hmiAddress, 128 );
            }
            // The presence state held by the I-Am listener is cleared once the start request has
            // returned.
            hmiIAmListener.resetHmiIsPresent();

            if( job != null )
            {
                job.progress( job.getProgress() + 1 );
            }

            if( !isFwUpdate ) 
            {
                // For language files the configuration-files value is read only to be logged;
                // nothing else uses it.
                BBacnetObjectIdentifier configurationFiles = (BBacnetObjectIdentifier)BHMICommHandler.readProperty( clientLayer, hmiObjectId, hmiAddress, 154, 12, BBacnetObjectIdentifier.DEFAULT );

                HonPlantControllerHMILogger.finest(  MessageFormat.format( "{0} configurationFiles[{1}]", LOG_MSG_PREFIX, configurationFiles ));
            }

            // file object instance 0 for the firmware, 1 for the language file
            BBacnetObjectIdentifier hmiFileObjId = BBacnetObjectIdentifier.make( 10, isFwUpdate ? 0 : 1 );
            // A failed read of the target file object's type throws and aborts the upload before
            // the reset; the value itself is only logged.
            BString fileType = (BString)BHMICommHandler.readProperty( clientLayer, hmiFileObjId, hmiAddress, 43, 7, BString.DEFAULT );
            HonPlantControllerHMILogger.finest( MessageFormat.format( "{0} hmiFileObjId[{1}] fileType[{2}]", LOG_MSG_PREFIX, hmiFileObjId, fileType ));

            if( job != null )
            {
                job.progress( job.getProgress() + 1 );
            }

            // file reset - discard all old contents
            BHMICommHandler.writeProperty( clientLayer, hmiFileObjId, hmiAddress, 42, 2, BBacnetUnsigned.make( 0L ) );

            if( job != null )
            {
                job.progress( job.getProgress() + 1 );
            }

            // start the file update
            boolean success = writeFileData( clientLayer, hmiFileObjId, hmiAddress, fwImage, maxAPDULengthAccepted, isAtomicWriteFileSupported, bacnetStack, job );

            // A false result means the job was set to canceling during the transfer; for firmware
            // the cancel flag also stops verifyFirmware from starting another automatic update.
            if( !success )
            {
                if( job != null )
                {
                    job.log().message( LEX.module.getModuleName(), lexKeyFileDownloadCancelled );
                    job.setJobState(BJobState.canceled);
                }

                if(isFwUpdate)
                    isFirmwareDownloadCancelled = true;

                return false;
            }

            if( job != null )
            {
                // Progress is pinned to 99 before the end reinitialize, and finally moves it to
                // 100 whether the method returns or throws.
                job.progress( 99 );
                job.log().message( LEX.module.getModuleName(), lexKeyEndFileDownload );
            }
            // reinitialize device: download finished
            if( isFwUpdate )
            {
                reinitializeDevice( bacnetStack, hmiAddress, 127 );
            }
            else
            {
                reinitializeDevice( bacnetStack, hmiAddress, 129 );
            }

            return true;
        }
        catch( Exception exc )
        {
            // Every failure inside the try, including UnsupportedOperationException from
            // writeFileData, is logged at severe level and rethrown unchanged.
            HonPlantControllerHMILogger.log( Level.SEVERE, MessageFormat.format( "{0} something went wrong", LOG_MSG_PREFIX ), exc );
            throw exc;
        }
        finally
        {
            // Runs on every exit after the try begins, so the running flags cannot stay set after
            // a failed or canceled upload.
            hmiFileUpdateIsRunning = false;
            setIsHmiJobActive(false);
            if( job != null )
            {
                job.progress( 100 );
            }
        }
    }

    // Lists the HMIFirmware folder of the firmware module and returns the path of the first data
    // file whose extension is .frm, or null when there is none; with several matches the listing
    // order decides.
    protected String getFwFileNameFromModule()
    {
        final String LOG_MSG_PREFIX = BHonPlantControllerHMI.TYPE.getTypeName() + ".getFwFileNameFromModule";

        String fwFolderName =  "module://honFirmwarePackage/res/HMIFirmware";
        BOrd fwFolderOrd = BOrd.make( fwFolderName );
        BDirectory fwFolder = (BDirectory)fwFolderOrd.get();

        for( BIFile file : fwFolder.listFiles() )
        {
            HonPlantControllerHMILogger.finest( MessageFormat.format( "{0} HMI firmware file.filePath[{1}] file.fileName[{2}]", LOG_MSG_PREFIX, file.getFilePath(), file.getFileName() ));

            if( file instanceof BDataFile )
            {
                // The extension is compared after prefixing a dot, to match the dotted
                // HMI_FIRMWARE_FILE_EXTENSION.
                if( ("." + file.getExtension()).equals( HMI_FIRMWARE_FILE_EXTENSION ))
                {
                    HonPlantControllerHMILogger.finest( MessageFormat.format( "{0} HMI firmware   using", LOG_MSG_PREFIX ));
                    return file.getFilePath().toString();
                }
            }
        }

        return null;
    }

    // Returns true when the image must not be uploaded over the device's firmware. Both idents are
    // split at _FW_v and the parts after it compared as versions; the text before it is not
    // compared, and anything that does not split into exactly two parts counts as older. Worked
    // example: image X_FW_v1.2.3 against device X_FW_v1.2.4 compares 1.2.3 with 1.2.4, so the
    // result is true; against X_FW_v1.2.0 it is false. Equal versions also return true.
    protected boolean isRevisionOlder( String fwIdent, String hmiRevision)
    {
        final String SEPARATOR = "_FW_v";

        // Downgrade support short-circuits the check, so any image whose ident differs from the
        // device's revision is uploaded.
        if(getSupportHmiFirmwareDowngrade())
        {
            return false;
        }

        String[] fwIdentParts = fwIdent.split( SEPARATOR );
        String[] hmiRevisionParts = hmiRevision.split( SEPARATOR );
        if( fwIdentParts.length != 2 || hmiRevisionParts.length != 2 ) { return true; }

        Version fwVersion = new Version( fwIdentParts[1] );
        Version hmiVersion = new Version( hmiRevisionParts[1] );

        return fwVersion.compareTo( hmiVersion ) <= 0;
    }

    // Resolves the name as an ord and reads the whole data file into memory; the cast requires the
    // ord to point at a data file.
    protected byte[] readFileFromModule(String imageFileName) throws IOException
    {
        BOrd imageFileOrd = BOrd.make( imageFileName );
        BDataFile imageDataFile = (BDataFile)imageFileOrd.get();
        return imageDataFile.read();
    }

    // Sends one confirmed reinitialize request carrying the given state and the fixed device
    // password, encoded as UTF-8, and waits for the simple ack. A stack with communication
    // initiation switched off is refused up front with a BacnetStackException.
    protected void reinitializeDevice(BBacnetStack bacnetStack, BBacnetAddress hmiAddress, int stateOfUpdate )
            throws BacnetException
    {
        final String LOG_MSG_PREFIX = getType().getTypeName() + ".reinitializeDevice";

        if( !bacnetStack.isCommInitiationEnabled() ) { throw new BacnetStackException( "Stack Disabled" ); }

        // send reinit request w/ given state and password.
        BCharacterSetEncoding encoding = BCharacterSetEncoding.iso10646_UTF8;
        HonPlantControllerHMILogger.fine(new StringBuilder().append("BacnetClientLayer.reinitializeDevice(")
				.append(stateOfUpdate).append("; ").append(HMI_PASSWORD_REINITIALIZE_DEVICE).append("; ").append(encoding)
				.append(")").toString());
        
        HMIReinitializeDeviceDownloadRequest request = new HMIReinitializeDeviceDownloadRequest(stateOfUpdate, HMI_PASSWORD_REINITIALIZE_DEVICE, encoding);
        HonPlantControllerHMILogger.fine( MessageFormat.format( "{0} request hmiAddress[{1}] request[{2}]", LOG_MSG_PREFIX, hmiAddress, request ));
        BacnetSimpleAck ack = bacnetStack.getTransport().sendConfirmedRequestSimple( request, hmiAddress, BNetworkPriority.normal );

        HonPlantControllerHMILogger.fine( MessageFormat.format( "{0} response hmiAddress[{1}] response[{2}]", LOG_MSG_PREFIX, hmiAddress, ack ));
        return;
    }

    // Streams the image with atomicWriteFileStream in chunks sized to the smaller of the device's
    // and the local maximum APDU, minus ACK_HEADER_SIZE. Worked example: device 1476 and local 480
    // give 450-byte chunks, so a 1000-byte image goes out as 450, 450 and 100 bytes at offsets 0,
    // 450 and 900. Returns true when every byte is written, and false when the job was set to
    // canceling, after sending a reinitialize with state 6.
    protected boolean writeFileData(BBacnetClientLayer clientLayer, BBacnetObjectIdentifier bacFileObj, BBacnetAddress hmiAddress, byte[] fwImage, int maxAPDULengthAccepted, boolean isAtomicWriteFileSupported, BBacnetStack bacnetStack, BSimpleJob job) throws BacnetException
    {
        final String LOG_MSG_PREFIX = getType().getTypeName() + ".writeFileData";
        final String LOG_MSG_FORMAT_PROGRESS = "{0} {1,number,0} bytes written";
        final int LOG_LIMIT_PERIOD = 100000;

        // Thrown before any write, with its message from the bacnet module's lexicon.
        if( !isAtomicWriteFileSupported ) { throw new UnsupportedOperationException( BACNET_LEXICON.getText( "serviceNotSupported.atomicWriteFile" )); }

        int writeLength = fwImage.length;

        // Progress is spread over the range left between the job's current value and 99: starting
        // at 4, diffProgress is 95, and after 450 of 1000 bytes the job shows 4 + 450*95/1000 = 4
        // + 42 = 46.
        int startProgress = job == null ? 0 : job.getProgress();
        int diffProgress = 99-startProgress;

        int maxApdu = maxAPDULengthAccepted;
        int myMax = BBacnetNetwork.localDevice().getMaxAPDULengthAccepted();
        if( myMax < maxApdu ){ maxApdu = myMax; }
        // Each data chunk is ACK_HEADER_SIZE (30) bytes below the negotiated APDU size.
        maxApdu -= ACK_HEADER_SIZE;

        int logLimit = LOG_LIMIT_PERIOD;
        int start = 0;
        HonPlantControllerHMILogger.info(MessageFormat.format(LOG_MSG_FORMAT_PROGRESS, LOG_MSG_PREFIX, start));
        if( job != null ) { job.log().message( LEX.module.getModuleName(), LEXICON_KEY_PROGRESS_DOWNLOAD, Integer.toString( start )); }

        for( int len = maxApdu;; len = maxApdu )
        {
            // Only the final chunk is shortened, to the bytes left; every earlier chunk is exactly
            // maxApdu bytes.
            if( start + len > writeLength ) { len = writeLength - start; }

            byte[] copyData = new byte[len];
            System.arraycopy( fwImage, start, copyData, 0, len );
            clientLayer.atomicWriteFileStream( hmiAddress, bacFileObj, start, copyData );

            start += len;

            if( job != null )
            {
                // Cancel is checked after each chunk, so the chunk in flight always completes
                // before the device gets the abort reinitialize.
                if( job.getJobState().equals(BJobState.canceling))
                {
                    reinitializeDevice( bacnetStack, hmiAddress, 6 );
                    return false; // job is canceled.
                }
                int newProgress = startProgress+(start*diffProgress)/writeLength;
                int currProgress = job.getProgress();
                if( currProgress != newProgress ) { job.progress( newProgress ); }
            }

            // Progress is logged roughly every 100000 bytes: the limit moves up one period per
            // crossing, so with 450-byte chunks the first log after the start line comes at 100350
            // bytes.
            if( start > logLimit )
            {
                logLimit = logLimit + LOG_LIMIT_PERIOD;
                HonPlantControllerHMILogger.info( MessageFormat.format( LOG_MSG_FORMAT_PROGRESS, LOG_MSG_PREFIX, start ));
                if( job != null ) { job.log().message(LEX.module.getModuleName(), LEXICON_KEY_PROGRESS_DOWNLOAD, Integer.toString( start )); }
            }

            if( start >= writeLength ) { break; }
        }

        HonPlantControllerHMILogger.info( MessageFormat.format( LOG_MSG_FORMAT_PROGRESS, LOG_MSG_PREFIX, start ));
        if( job != null ) { job.log().message( LEX.module.getModuleName(), LEXICON_KEY_PROGRESS_DOWNLOAD, Integer.toString( start )); }

        return true;
    }

    // Reports false while an upload runs, when the cached BACnet network is missing or disabled,
    // or before registerListeners has created the comm handler; otherwise it returns what the I-Am
    // listener holds. getBacnetNetwork() is called first so the field read right after it is
    // filled.
    public BBoolean doIsHMIPresent()
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
        if(!hmiFileUpdateIsRunning)
        {
            if((getBacnetNetwork() != null)&& (bacnetNetwork.getEnabled()) && (hmiCommHandler != null))
            {
                HMIIAmListener hmiIAmListener = hmiCommHandler.getHmiIAmListener();
                return (BBoolean.make((hmiIAmListener != null ) && ( hmiIAmListener.hmiIsPresent() )));
            }
        }

        return BBoolean.FALSE;
    }


    // Prepares a fresh, empty target file for a chunked upload: creates the firmware folder if
    // needed, rejects names that leave it, deletes any file of the same name and creates an empty
    // one. Failures come back as a localized message string instead of an exception, so a client
    // must compare the result with SUCCESS.
    public BString doInitiateFileCopy(BString filename)
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
        // Outside a running station nothing is touched and a localized not-running text is
        // returned.
        if( Sys.getStation() == null ) { return BString.make( LEX.getText("station.not.running") ); }

        String fileName = filename.toString();
        HonPlantControllerHMILogger.finest(MessageFormat.format("InitiateFileCopy started for ''{0}''", fileName));
        try
        {
            Path firmwarePath = Sys.getStationHome().toPath().resolve( FIRMWARE_FOLDER_NAME );

            if( !firmwarePath.toFile().exists() )
            {
                firmwarePath = Files.createDirectories( firmwarePath );
            }
            Path firmwareFilePath = firmwarePath.resolve(fileName).normalize();
            // the file has to stay inside the firmware folder
            if( !firmwareFilePath.startsWith( firmwarePath.normalize() ) )
            {
                throw new IOException( "invalid file name: " + fileName );
            }

            // Deleting first means a repeated upload starts from zero bytes, because
            // copyBinaryString only appends.
            if(Files.deleteIfExists( firmwareFilePath ))
            {
                HonPlantControllerHMILogger.info( MessageFormat.format("file ''{0}'' already exists inside station''s firmware folder: deleted", fileName ));
            }

            Files.createFile( firmwareFilePath );
            HonPlantControllerHMILogger.info( MessageFormat.format( "New file is created inside station''s " +
                    "firmware folder " +
                    "with name ''{0}''", fileName ));
        }
        catch( IOException e )
        {
            HonPlantControllerHMILogger.finest( e.getMessage(), e );
            return BString.make( LEX.getText( "hmi.downloadFile.Exception", new Object[] { fileName, e } ) );
        }
        return BString.make( SUCCESS );
    }
    

    // Decodes one Base64 chunk and appends it to the named file in the firmware folder; chunks
    // must arrive in order, since each call adds its bytes at the current end. APPEND without
    // CREATE fails when initiateFileCopy has not made the file, and that IOException becomes the
    // returned error text. An invalid Base64 string raises IllegalArgumentException, which is not
    // caught here.
    public BString doCopyBinaryString(BHMIFirmwareDownloadConfig config)
    {
    	handleServiceEnabled( TYPE.getModule().getModuleName(), "hmi.service.errormsgHmi" );
    	
    	if( Sys.getStation() == null ) { return BString.make( LEX.getText("station.not.running") ); }

    	String fileName = config.getFileName();
        try
        {
        	byte[] binaries =  Base64.getDecoder().decode(config.getBinaryString());
            Path firmwarePath = Sys.getStationHome().toPath().resolve( FIRMWARE_FOLDER_NAME );

            Path filePath = firmwarePath.resolve( fileName ).normalize();
            // the file has to stay inside the firmware folder
            if( !filePath.startsWith( firmwarePath.normalize() ) )
            {
                throw new IOException( "invalid file name: " + fileName );
            }
            Files.write(filePath, binaries , StandardOpenOption.APPEND);
        }
        catch( IOException e )
        {
            HonPlantControllerHMILogger.finest( e.getMessage(), e );
            return BString.make( LEX.getText( "hmi.downloadFile.Exception", new Object[] { fileName, e } ) );
        }
        return BString.make( SUCCESS );
    }
    
    
    // Turns the header bytes into text with the platform default charset and trims it; trim drops
    // leading and trailing characters up to space, NUL included, so a zero-padded ident shorter
    // than 40 bytes compares equal to the plain revision string.
    public static String getFileIdent( byte[] content )
    {
        return new String( content ).trim();
    }

    // Classifies a requested file: BString.DEFAULT and a name without any dot count as firmware;
    // otherwise only a final extension of .frm does. Examples: a.frm is firmware, a.lang and
    // a.frmx are not, and notes is firmware.
    public static boolean isFwUpdate( BString filename )
    {
        if( BString.DEFAULT.equals( filename ) ) { return true; }

        String nameOfFile = filename.getString();
        int lastDot = nameOfFile.lastIndexOf( '.' );
        if( lastDot < 0 ) { return true; }

        return nameOfFile.substring( lastDot ).equals( HMI_FIRMWARE_FILE_EXTENSION );
    }



	/**
	 * helper inner class to make the code more readable and to avoid duplicated code
	 */
	private class HMICommCheck
	{
		/**
		 * The I-Am listener supplies the device's MAC address and presence state; the other four
		 * fields address the device over the BACnet stack.
		 */
		private final HMIIAmListener hmiIAmListener;
		private final BBacnetStack bacnetStack;
		private final BBacnetClientLayer clientLayer;
		private final BBacnetObjectIdentifier hmiObjectId;
		private final BBacnetAddress hmiAddress;

		/**
		 * Checks run in order HMI port, comm handler, I-Am listener, each failing with its own
		 * lexicon key. The port lookup calls getBacnetNetwork(), which fills the cached network
		 * field that the stack lookup below reads directly.
		 */
		public HMICommCheck( String logMsgPrefix) throws LocalizableException
		{
			final BNetworkPort hmiPort = HonPlantControllerBacnetUtils.getHMIPort( BHonPlantControllerHMI.this.getBacnetNetwork(), BHonPlantControllerHMI.this.getBacnetProperties());
			if(hmiPort == null)
			{
				HonPlantControllerHMILogger.finest( "{0} missing HMI port", logMsgPrefix );
				throw new LocalizableException( LEX, "hmi.downloadFile.port.missing" );
			}

			if( BHonPlantControllerHMI.this.hmiCommHandler == null )
			{
				HonPlantControllerHMILogger.finest( "{0} missing HMI communication handler", logMsgPrefix );
				throw new LocalizableException( LEX, "hmi.downloadFile.comm.handler.missing" );
			}

			hmiIAmListener = BHonPlantControllerHMI.this.hmiCommHandler.getHmiIAmListener();
			if( hmiIAmListener == null )
			{
				HonPlantControllerHMILogger.finest( "{0} missing HMI I-AM listener", logMsgPrefix );
				throw new LocalizableException( LEX, "hmi.downloadFile.iam.listener.missing" );
			}

			// stack, address, device obj
			bacnetStack = (BBacnetStack)BHonPlantControllerHMI.this.bacnetNetwork.getBacnetComm();
			// The stack comes from the cached BACnet network's comm object, and the client layer
			// from that stack.
			clientLayer = bacnetStack.getClient();

			int hmiNetwork = hmiPort.getNetworkNumber();
			hmiObjectId = BHonPlantControllerHMI.this.getBacnetProperties().getHMIInstanceId();
			// The address joins the HMI port's network number with the MAC address last learned by
			// the I-Am listener; the object ID is the configured HMI instance, not one read from
			// the device.
			hmiAddress = new BBacnetAddress( hmiNetwork, hmiIAmListener.getHmiMacAddress() );
		}
	}


	// Cached lazily by getBacnetNetwork from the BACnet properties; registerHMIDevice clears and
	// reloads it.
	private BBacnetNetwork bacnetNetwork = null;

    // Created by registerListeners and unregistered in stopped and registerHMIDevice; while it is
    // null every HMICommCheck fails.
    private BHMICommHandler hmiCommHandler = null;

    // Created by the first initializeSubscriber call; stopped unsubscribes it but keeps the
    // instance.
    private BHonPlantControllerHMISubscriber subscriber;
	
	   public BHMICommHandler getHMICommhandler()
	    {
	    	return this.hmiCommHandler;
	    }
	    
	    public void setHMICommhandler( BHMICommHandler hmiCommHandler )
	    {
	    	this.hmiCommHandler = hmiCommHandler;
	    }
	    
	    // Rebinds the service to the network currently named in the BACnet properties: drops the
	    // cached network, unregisters and discards the old comm handler, reloads the network and
	    // lets registerListeners build a new handler. It acts only in a running station at steady
	    // state, and any exception is logged at finest level instead of thrown.
	    public void registerHMIDevice() 
	    {
	    	try 
	    	{
	    		if(Sys.isStation() && Sys.atSteadyState())
	    		{
	    			setBacnetNetwork(null);
	    			if( null != getHMICommhandler() )
	    			{
	    				getHMICommhandler().unregisterListeners();
	    			}
	    			setHMICommhandler(null);
	    		
	    			
	    			BBacnetNetwork bacNetwork = getBacnetProperties().getBacnetNetwork();
	    			setBacnetNetwork(bacNetwork);
	    			setHMICommhandler(null);
	    			registerListeners();
	    		}
			} 
	    	catch (Exception e) 
			{
				HonPlantControllerHMILogger.finest(e.getMessage(), e);
			}
	    }

	    // Set by runFileDownloadHMI when a firmware upload is canceled; while it is true
	    // verifyFirmware starts no automatic update. It lives only in memory, so a station restart
	    // clears it.
	    public void setFirmwareDownloadCancelled( boolean isFirmwareDownloadCancelled )
	    {
	    	this.isFirmwareDownloadCancelled = isFirmwareDownloadCancelled;
	    }

	    public boolean isFirmwareDownloadCancelled()
	    {
	    	return isFirmwareDownloadCancelled;
	    }
	
	  // Static, so one lock is shared by every instance of this class.
	  private static final Object syncObject = new Object();
	  private static final Lexicon LEX = Lexicon.make( BHonPlantControllerHMI.class );
	  private static final Lexicon BACNET_LEXICON = Lexicon.make( "bacnet" );
	  public static final String SUCCESS = "SUCCESS";
	  public static final String FIRMWARE_FOLDER_NAME = "firmware";
	  public static final int HMI_OBJECT_ID = 99;
	  // Bytes subtracted from the maximum APDU size to get the data size of each atomic write
	  // chunk.
	  private static final int ACK_HEADER_SIZE = 30;
	  // Together these give the header ident window, bytes 256 to 295 of an image, read by
	  // verifyFirmware and runFileDownloadHMI.
	  public static final int HMI_HEADER_IDENT_OFFSET = 0x100; // in firmware image
	  public static final int HMI_HEADER_IDENT_MAX_LENGTH = 40; // in firmware image
	  public static final String LEXICON_KEY_PROGRESS_DOWNLOAD = "hmi.downloadFile.progress.download";
	  // Plain field shared by runFileDownloadHMI and doIsHMIPresent; set only inside the upload's
	  // try block and cleared in its finally.
	  protected boolean hmiFileUpdateIsRunning = false;
	  public static final String HMI_FIRMWARE_FILE_EXTENSION = ".frm";
	  public static final String HMI_LANGUAGE_FILE_EXTENSION = ".lang";
	  // Name of the optional dynamic slot that getHMIFirmwareFromFileSystem reads and changed
	  // ignores.
	  public static final String HMI_PROP_NAME_FW_SOURCE = "fwSource";
	  // Sent in every reinitialize request built by reinitializeDevice.
	  private static final String HMI_PASSWORD_REINITIALIZE_DEVICE = "Zone"; // fixed password for HMI devices

	  private boolean isFirmwareDownloadCancelled = false ;
      // Snapshots from the previous checkHmiSyncStatus call, keyed by component or user name; null
      // until the first call, so that call reports every one of these categories as changed.
      private HashMap<String, BComponent> exportDPTableSync =null;
      private HashMap<String, BComponent> exportSchedulesTableSync=null;
      private HashMap<String, BComponent> exportCalendarTableSync=null;
      private HashMap<String, BUser> userTableSync=null;

      // Logger used by registerListeners and the notify thread, next to the static
      // HonPlantControllerHMILogger calls elsewhere.
      public static final Logger logger = Logger.getLogger("HonPlantControllerHMI");

      private static final BDynamicEnum NO_CERTS_FOUND = BDynamicEnum.make( BEnumRange.make( new String[] { "NoCertsFound" } ));
      // Password handed to KeyStore.getKey when the private key for the selected alias is read.
      private static final String KEY_STORE_KEY = "changeit";
      // The two aliases offered in deviceCertificate; getAvailableCertificates adds
      // HONEYWELL_BEATS_CERT first, so it holds ordinal 0.
      private static final String HONEYWELL_CA = "acs products ca";
      private static final String HONEYWELL_BEATS_CERT = "hon_advanced_niagara_controller";

	  private static final String LEX_MSG_HMI = "hmi.service.errormsgHmi";

	  private String serialNumber = null;
      // Certificate loaded by establishDeviceCert; null until one was found, which getCertBytes
      // depends on.
      X509Certificate deviceCert;
      private static final int BEATS_CERT_ORIDINAL = 0;
      // Instance ID reported by the HMI; this class only stores and returns it.
      private BBacnetObjectIdentifier instanceIdFromHMI = null;
      private boolean isHMIInstSet = false;
      private static BHMIDevice hmiDevice = new BHMIDevice();
      private	static final int SIXTY = 60;
      private static final int HUNDREAD = 100;
      
     public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public BBacnetObjectIdentifier getInstanceIdFromHMI(){
		 return instanceIdFromHMI;
	 }
	 public void setInstanceIdFromHMi(BBacnetObjectIdentifier instanceIdFromHMI){
		 this.instanceIdFromHMI = instanceIdFromHMI;
	 }
	 public boolean isHMIInstSet() {
		return isHMIInstSet;
	 }
	 public void setHMIInstSet(boolean isHMIInstSet) {
		this.isHMIInstSet = isHMIInstSet;
}
	

	//Method to get bacnetNetwork
	public BBacnetNetwork getBacnetNetwork(){
		// Fetches the network from the BACnet properties on first use and caches it. An exception
		// returns null without caching, and a null result is not kept either, so the lookup is
		// retried on the next call.
		try {
			if( bacnetNetwork == null){
				bacnetNetwork = getBacnetProperties().getBacnetNetwork();
			}}
		catch (Exception e) {
			return null;
		}
		return bacnetNetwork;
	}
	/**
	 * Set the bacnet network
	 */
	public void setBacnetNetwork(BBacnetNetwork bacnetNetwork){
		// Replacing the cached network does not rebuild the comm handler; registerHMIDevice pairs
		// this with a new handler.
		this.bacnetNetwork = bacnetNetwork;
	}
	
	// Looks the certificate manager up among the station's services on every call; an empty result
	// makes establishDeviceCert and getCertFromSystemTrustStore skip the trust store.
	private Optional<BCertManagerService> getCertManagerService()
    {
        Type certManType = Sys.getType(BCertManagerService.class);
        Optional<BIService> result = Sys.findService(certManType);
        if(result.isPresent() ){
            return Optional.of((BCertManagerService) result.get());
        }
        return Optional.empty();
    }
	
	 /**
     * Checks which data categories have to be synchronized with the HMI
     * @return the sum of the out-of-sync categories, or empty if everything is in sync
     */
    public Optional<Integer> shouldUpdateHMI()
    {
    	// Delegates to checkHmiSyncStatus, so calling it also replaces the stored snapshots and
    	// consumes the change it reports.
    	return checkHmiSyncStatus();
    }
    
    
    // Sums BHMISyncCategory ordinals for what changed since the previous call, by comparing fresh
    // name maps of exported points, schedules, calendars and users with the stored ones and then
    // storing the fresh maps. Each change is thus reported once; a second call without edits
    // returns nothing for those categories. Calendar changes add the schedules ordinal. The FAL
    // and alarm priority statuses are read from their components and stay out of sync until
    // resetFALSyncStatus or restAlarmPrioritySyncStatus runs.
    public Optional<Integer> checkHmiSyncStatus() {
    	
    	//verify exported data points
    	//verify schedules
    	//calendar
    	//user
    	//alarm priority
    	
    	int result =0;
		
		BBacnetNetwork network=	getBacnetNetwork();
		// The network must be non-null here; the local device's export table lists the exported
		// objects, and only point, schedule and calendar descriptors are sorted into maps.
		BBacnetExportTable expotTabel=(BBacnetExportTable) network.getLocalDevice().getExportTable();
		
		BComponent[] export = expotTabel.getChildComponents();
		
		HashMap<String, BComponent> currentExportDPTable = new HashMap<>();
		HashMap<String, BComponent> currentExportSchedulesTable = new HashMap<>();
		HashMap<String, BComponent> currentExportCalendarsTable = new HashMap<>();
		
		for(BComponent comp: export) {
			
			if(comp instanceof BBacnetPointDescriptor) {
				
				currentExportDPTable.put(comp.getName(), comp);
			}
			
			else if(comp instanceof BBacnetScheduleDescriptor) {
				
				currentExportSchedulesTable.put(comp.getName(), comp);
				
			}
			else if (comp instanceof BBacnetCalendarDescriptor) {
				currentExportCalendarsTable.put(comp.getName(), comp);
			}
			
		}
		
		// HashMap.equals compares the name sets and each mapped component, so adding, removing or
		// renaming an export marks the category.
		if((null == ((exportDPTableSync))) || !(((exportDPTableSync)).equals(currentExportDPTable))) {
			
			result = result + BHMISyncCategory.datapoints.getOrdinal();
		}
		// The snapshot is replaced on every call, whether it changed or not.
		exportDPTableSync = currentExportDPTable;
		
		if(  (null == ((exportSchedulesTableSync))) ||  !(((exportSchedulesTableSync)).equals(currentExportSchedulesTable))) {
			
			result = result + BHMISyncCategory.schedules.getOrdinal();
		}
		
		exportSchedulesTableSync = currentExportSchedulesTable;
		
		if((null == ((exportCalendarTableSync))) ||  !(((exportCalendarTableSync)).equals(currentExportCalendarsTable))) {
			
			result = result + BHMISyncCategory.schedules.getOrdinal();
		}
		
		exportCalendarTableSync = currentExportCalendarsTable;
		
		/** User **/
		List<BUser> users = HonPlantControllerUserUtils.getUsers(); 
    	// Users are keyed by name and compared with HashMap.equals, the same way as the export
    	// tables.
    	HashMap<String, BUser> currentUserTable = new HashMap<String, BUser>();
    	for(BUser user :users)
    	{
            currentUserTable.put( user.getName(), user );
    	}
    	
    	 if(( ((userTableSync)) ==null) || !((userTableSync)).equals( currentUserTable )){
    		 result = result + BHMISyncCategory.user.getOrdinal();
    	 	}	
    	
    	userTableSync = currentUserTable;
    	
    	/** If the FAL sync status of the home view is out of sync, the datapoints are added,
    	 * unless the datapoints category is already part of the result (odd result).
    	 * **/
		if(BHMISyncStatus.outOfSync.equals(getHome().getFALSyncStatus()) && !(result%2 == 1)) {
			result = result+ BHMISyncCategory.datapoints.getOrdinal();
		}
		
		if(getAlarmPriorityConfiguration().getSyncStatus().equals(BHMISyncStatus.outOfSync))
		{
			result = result+ BHMISyncCategory.alarmPriority.getOrdinal();
		}
		
    	// Zero becomes an empty Optional, which callers can read as everything in sync.
    	return result==0 ? Optional.empty() : Optional.of(result);
		
	}
    
    // Marks the FAL data as synchronized both on the home view and in this component's
    // falSyncStatus property; checkHmiSyncStatus reads the home view's status.
    public void resetFALSyncStatus() {
    	
		getHome().resetFALSyncStatus();
		setFalSyncStatus(BHMISyncStatus.inSync);
	}
    
    // Clears the alarm priority table's out-of-sync state, which checkHmiSyncStatus otherwise
    // keeps reporting on every call.
    public void restAlarmPrioritySyncStatus() {
    	
    	getAlarmPriorityConfiguration().setSyncStatus(BHMISyncStatus.inSync);
    }

	// Pairs a language file name with the version parsed from it so sendLanguageFile can pick the
	// highest; toString formats both for logging.
	private static class LangFileInfo
	{
		private final String filename;
		private final Version version;

		public LangFileInfo( String filename, Version version )
		{
			this.filename = filename;
			this.version = version;
		}

		@Override
		public String toString()
		{
			return "name[" + this.filename + "] vers[" + this.version + "]";
		}
	}

	// Returns the DER encoding of the certificate last loaded by establishDeviceCert; deviceCert
	// is null until one was found, so an earlier call throws NullPointerException.
	public byte[] getCertBytes() throws CertificateEncodingException 
	{
		return deviceCert.getEncoded();
	}
	
	// Returns the FAL subscriber held by the HMI subscriber, or null before initializeSubscriber
	// has run.
	public Subscriber getFALSubscriber() 
	{
		if( null == subscriber) 
		{
			return null;
		}
		return subscriber.getFALSubscriber();
	}
	
}
