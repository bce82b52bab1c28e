/*
 * Represents one bus I/O module as a Niagara device whose properties hold its model, address,
 * timing and display settings, and whose actions start configuration sync, point discovery, a
 * debug dump and a JSON pin list. doPing asks the module for identity and state, records firmware,
 * serial number and remote config id, and calls syncConfiguration on the first good ping or when
 * the module and the station disagree about the configuration. doSyncConfiguration sorts the
 * enabled proxy points by point type, batches their point properties into write-config requests
 * (12 per message, or at most 128 bytes for snap-on models), then writes unused-pin entries for
 * every pin no point claims. Property changes to address, enabled, timeouts or language either
 * renew the config id or push device-level settings straight away. The config ids, the
 * synchronised and deviceConfigSynch flags, syncInProgress and the ping failure counter are the
 * state these paths share.
 */
package com.honeywell.panelbus;

import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusDigitalInputConfig;
import com.honeywell.panelbus.config.BPanelbusOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig.PanelbusPointProperty;
import com.honeywell.panelbus.config.BPanelbusPointConfig.PanelbusPointPropertyExtended;
import com.honeywell.panelbus.enums.BPBSnaponIODeviceLanguageEnum;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.enums.BSnaponIODeviceModeEnum;
import com.honeywell.panelbus.learn.BPanelbusPointDiscoveryJob;
import com.honeywell.panelbus.messages.PanelbusDevicePingRequest;
import com.honeywell.panelbus.messages.PanelbusDevicePingResponse;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusReadConfigApplyStatusRequest;
import com.honeywell.panelbus.messages.PanelbusReadConfigApplyStatusResponse;
import com.honeywell.panelbus.messages.PanelbusReadConfigVersionRequest;
import com.honeywell.panelbus.messages.PanelbusReadConfigVersionResponse;
import com.honeywell.panelbus.messages.PanelbusReadDisplayConfigRequest;
import com.honeywell.panelbus.messages.PanelbusReadDisplayConfigResponse;
import com.honeywell.panelbus.messages.PanelbusReadLostCommConfigRequest;
import com.honeywell.panelbus.messages.PanelbusReadLostCommConfigResponse;
import com.honeywell.panelbus.messages.PanelbusWriteConfigRequest;
import com.honeywell.panelbus.messages.PanelbusWriteConfigResponse;
import com.honeywell.panelbus.messages.PanelbusWriteConfigVersionRequest;
import com.honeywell.panelbus.messages.PanelbusWriteConfigVersionResponse;
import com.honeywell.panelbus.messages.PanelbusWriteDisplayConfigRequest;
import com.honeywell.panelbus.messages.PanelbusWriteDisplayConfigResponse;
import com.honeywell.panelbus.messages.PanelbusWriteLostCommConfigRequest;
import com.honeywell.panelbus.messages.PanelbusWriteLostCommConfigResponse;
import com.honeywell.panelbus.point.BPanelbusPointDeviceExt;
import com.honeywell.panelbus.point.BPanelbusPointInfo;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.panelbus.util.BPanelbusMessageNotification;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.BBasicDevice;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BProxyExt;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/**
 * BPanelbusDevice represents a physical Panelbus device and corresponding
 * configuration.
 *
 */

@NiagaraType
@NiagaraProperties( {
		// Both timeouts are capped at 0xFFFF = 65535 seconds, the largest value the two-byte
		// fields written by sendCommTimeOutConfigToModule can hold; the communication timeout has
		// a floor of 60 seconds, while the safety-position time may be 0.
		@NiagaraProperty(name = "configId", type = "BUuid", defaultValue = "BUuid.make()", flags = 69),
		@NiagaraProperty(name = "remoteConfigId", type = "BUuid", defaultValue = "BUuid.make()", flags = 69),
		@NiagaraProperty(name = "model", type = "BPanelbusDeviceModel", defaultValue = "BPanelbusDeviceModel.xf821", flags = 0x00000001),
		@NiagaraProperty(name = "address", type = "BEnum", defaultValue = "BPanelbusDeviceAddress.undefined"),
		@NiagaraProperty(name = "firmwareVersion", type = "String", defaultValue = "", flags = 65),
		@NiagaraProperty(name = "serialNumber", type = "String", defaultValue = "PanelbusToolkit.getText(\"undefined\")", flags = 65),
		@NiagaraProperty(name = "controllerToIoCommunicationTimeout", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(60)", facets = {
				@Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(60)"),
				@Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(0xFFFF)"),
				@Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE") }, flags = 4),
		@NiagaraProperty(name = "minTimeInSafetyPosition", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(60)", facets = {
				@Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
				@Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(0xFFFF)"),
				@Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE") }, flags = 4),
		@NiagaraProperty(name = "language", type = "BPBSnaponIODeviceLanguageEnum", defaultValue = "BPBSnaponIODeviceLanguageEnum.make(0)", flags = 4),
		@NiagaraProperty(name = "synchronised", type = "boolean", defaultValue = "false", flags = 3, facets = @Facet("BFacets.makeBoolean(PanelbusToolkit.getText(\"PanelbusDevice.synchronised.synched\"), PanelbusToolkit.getText(\"PanelbusDevice.synchronised.notSynched\"))")),
		@NiagaraProperty(name = "deviceMode", type = "BSnaponIODeviceModeEnum", defaultValue = "BSnaponIODeviceModeEnum.normal", flags = 7),
		@NiagaraProperty(name = "deviceConfigSynch", type = "boolean", defaultValue = "false", flags = 5, facets = @Facet("BFacets.makeBoolean(PanelbusToolkit.getText(\"PanelbusDevice.deviceConfigSynch.deviceConfigSynched\"), PanelbusToolkit.getText(\"PanelbusDevice.deviceConfigSynch.deviceConfigNotSynched\"))")),
		@NiagaraProperty(name = "manualOverride", type = "boolean", defaultValue = "false", flags = 69, facets = @Facet("BFacets.makeBoolean(PanelbusToolkit.getText(\"manualOverride.available\"), PanelbusToolkit.getText(\"manualOverride.notAvailable\"))")),
		@NiagaraProperty(name = "points", type = "BPanelbusPointDeviceExt", defaultValue = "new BPanelbusPointDeviceExt()"),
		@NiagaraProperty(name = "isResetDone", type = "boolean", defaultValue = "false", flags = 6),
		@NiagaraProperty(name = "responseMessage", type = "String", defaultValue = "", flags = 7) })
@NiagaraActions( { @NiagaraAction(name = "syncConfiguration", flags = 20), @NiagaraAction(name = "forceSyncConfiguration", flags = 16),
		@NiagaraAction(name = "submitPointDiscoveryJob", returnType = "BOrd", flags = 4),
		@NiagaraAction(name = "dumpConfig", flags = 4),
		@NiagaraAction(name = "getPinList", returnType = "BString", flags = 4) })
public class BPanelbusDevice extends BBasicDevice implements PanelbusMessageConst
{
	//region Properties
	/**
	 * Slot for the configId property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getConfigId
	 * @see com.honeywell.panelbus.BPanelbusDevice#setConfigId
	 */
	public static final Property configId = newProperty(69, BUuid.make(), null);

	/**
	 * Get the configId property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#configId
	 */
	public BUuid getConfigId()
	{
		// Local configuration version. configurationChanged replaces it with a new random BUuid,
		// and doSyncConfiguration copies the id it captured at the start into remoteConfigId once
		// a sync is confirmed.
		return (BUuid) get(configId);
	}

	/**
	 * Set the configId property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#configId
	 */
	public void setConfigId(BUuid v)
	{
		set(configId, v, null);
	}

	/**
	 * Slot for the remoteConfigId property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getRemoteConfigId
	 * @see com.honeywell.panelbus.BPanelbusDevice#setRemoteConfigId
	 */
	public static final Property remoteConfigId = newProperty(69, BUuid.make(), null);

	/**
	 * Get the remoteConfigId property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#remoteConfigId
	 */
	public BUuid getRemoteConfigId()
	{
		// Last config id believed to be on the module. It is taken from each ping response that
		// carries one, or set after a successful sync, and isConfigInSyncWithIoModule compares it
		// with configId for snap-on models.
		return (BUuid) get(remoteConfigId);
	}

	/**
	 * Set the remoteConfigId property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#remoteConfigId
	 */
	public void setRemoteConfigId(BUuid v)
	{
		set(remoteConfigId, v, null);
	}

	/**
	 * Slot for the model property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getModel
	 * @see com.honeywell.panelbus.BPanelbusDevice#setModel
	 */
	public static final Property model = newProperty(1, BPanelbusDeviceModel.xf821, null);

	/**
	 * Get the model property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#model
	 */
	public BPanelbusDeviceModel getModel()
	{
		// The model fixes the pin counts behind getAiCount and the other count getters, which
		// optional properties are shown, which device-level settings are read and sent, and
		// whether the snap-on code paths are used.
		return (BPanelbusDeviceModel) get(model);
	}

	/**
	 * Set the model property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#model
	 */
	public void setModel(BPanelbusDeviceModel v)
	{
		set(model, v, null);
	}

	/**
	 * Slot for the address property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getAddress
	 * @see com.honeywell.panelbus.BPanelbusDevice#setAddress
	 */
	public static final Property address = newProperty(0, BPanelbusDeviceAddress.undefined, null);

	/**
	 * Get the address property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#address
	 */
	public BEnum getAddress()
	{
		// Held as a plain BEnum because the value may be a BPanelbusDeviceAddress or a
		// BSnapOnIODeviceAddress; started converts it to the snap-on form for snap-on models, and
		// the helpers below branch on its runtime type.
		return (BEnum) get(address);
	}

	/**
	 * Set the address property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#address
	 */
	public void setAddress(BEnum v)
	{
		set(address, v, null);
	}

	/**
	 * Slot for the firmwareVersion property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getFirmwareVersion
	 * @see com.honeywell.panelbus.BPanelbusDevice#setFirmwareVersion
	 */
	public static final Property firmwareVersion = newProperty(65, "", null);

	/**
	 * Get the firmwareVersion property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#firmwareVersion
	 */
	public String getFirmwareVersion()
	{
		// Overwritten by each ping whose response passes verifyDeviceModel.
		return getString(firmwareVersion);
	}

	/**
	 * Set the firmwareVersion property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#firmwareVersion
	 */
	public void setFirmwareVersion(String v)
	{
		setString(firmwareVersion, v, null);
	}

	/**
	 * Slot for the serialNumber property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getSerialNumber
	 * @see com.honeywell.panelbus.BPanelbusDevice#setSerialNumber
	 */
	public static final Property serialNumber = newProperty(65, PanelbusToolkit.getText("undefined"), null);

	/**
	 * Get the serialNumber property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#serialNumber
	 */
	public String getSerialNumber()
	{
		// Holds the lexicon text for undefined until the first ping whose model matches supplies a
		// serial number.
		return getString(serialNumber);
	}

	/**
	 * Set the serialNumber property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#serialNumber
	 */
	public void setSerialNumber(String v)
	{
		setString(serialNumber, v, null);
	}

	/**
	 * Slot for the controllerToIoCommunicationTimeout property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getControllerToIoCommunicationTimeout
	 * @see com.honeywell.panelbus.BPanelbusDevice#setControllerToIoCommunicationTimeout
	 */
	public static final Property controllerToIoCommunicationTimeout = newProperty(4, BRelTime.makeSeconds(60), BFacets.make(
			BFacets.make(BFacets.make(BFacets.MIN, BRelTime.makeSeconds(60)), BFacets.make(BFacets.MAX, BRelTime.makeSeconds(65535))), BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE)));

	/**
	 * Get the controllerToIoCommunicationTimeout property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#controllerToIoCommunicationTimeout
	 */
	public BRelTime getControllerToIoCommunicationTimeout()
	{
		// Whole seconds of this value go into the first two bytes of the lost-comm config write;
		// the value is shown and exchanged only for the io8dors, iod8dors, io16uios and iod16uios
		// models.
		return (BRelTime) get(controllerToIoCommunicationTimeout);
	}

	/**
	 * Set the controllerToIoCommunicationTimeout property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#controllerToIoCommunicationTimeout
	 */
	public void setControllerToIoCommunicationTimeout(BRelTime v)
	{
		set(controllerToIoCommunicationTimeout, v, null);
	}

	/**
	 * Slot for the minTimeInSafetyPosition property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getMinTimeInSafetyPosition
	 * @see com.honeywell.panelbus.BPanelbusDevice#setMinTimeInSafetyPosition
	 */
	public static final Property minTimeInSafetyPosition = newProperty(4, BRelTime.makeSeconds(60), BFacets.make(
			BFacets.make(BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0)), BFacets.make(BFacets.MAX, BRelTime.makeSeconds(65535))), BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE)));

	/**
	 * Get the minTimeInSafetyPosition property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#minTimeInSafetyPosition
	 */
	public BRelTime getMinTimeInSafetyPosition()
	{
		// Whole seconds of this value go into the last two bytes of the lost-comm config write,
		// next to the communication timeout.
		return (BRelTime) get(minTimeInSafetyPosition);
	}

	/**
	 * Set the minTimeInSafetyPosition property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#minTimeInSafetyPosition
	 */
	public void setMinTimeInSafetyPosition(BRelTime v)
	{
		set(minTimeInSafetyPosition, v, null);
	}

	/**
	 * Slot for the language property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getLanguage
	 * @see com.honeywell.panelbus.BPanelbusDevice#setLanguage
	 */
	public static final Property language = newProperty(4, BPBSnaponIODeviceLanguageEnum.make(0), null);

	/**
	 * Get the language property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#language
	 */
	public BPBSnaponIODeviceLanguageEnum getLanguage()
	{
		// Its ordinal travels as a single byte in the display config write; the property is shown
		// and exchanged only for iod16uios and iod8dors.
		return (BPBSnaponIODeviceLanguageEnum) get(language);
	}

	/**
	 * Set the language property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#language
	 */
	public void setLanguage(BPBSnaponIODeviceLanguageEnum v)
	{
		set(language, v, null);
	}

	/**
	 * Slot for the synchronised property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getSynchronised
	 * @see com.honeywell.panelbus.BPanelbusDevice#setSynchronised
	 */
	public static final Property synchronised = newProperty(3, false,
			BFacets.makeBoolean(PanelbusToolkit.getText("PanelbusDevice.synchronised.synched"), PanelbusToolkit.getText("PanelbusDevice.synchronised.notSynched")));

	/**
	 * Get the synchronised property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#synchronised
	 */
	public boolean getSynchronised()
	{
		// Set true only by a doSyncConfiguration run in which every step succeeded;
		// configurationChanged and any failed sync set it false, and for non snap-on models it is
		// the only in-sync test used by doPing.
		return getBoolean(synchronised);
	}

	/**
	 * Set the synchronised property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#synchronised
	 */
	public void setSynchronised(boolean v)
	{
		setBoolean(synchronised, v, null);
	}

	/**
	 * Slot for the deviceMode property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getDeviceMode
	 * @see com.honeywell.panelbus.BPanelbusDevice#setDeviceMode
	 */
	public static final Property deviceMode = newProperty(7, BSnaponIODeviceModeEnum.normal, null);

	/**
	 * Get the deviceMode property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#deviceMode
	 */
	public BSnaponIODeviceModeEnum getDeviceMode()
	{
		// Updated from snap-on ping responses through updateDeviceMode.
		return (BSnaponIODeviceModeEnum) get(deviceMode);
	}

	/**
	 * Set the deviceMode property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#deviceMode
	 */
	public void setDeviceMode(BSnaponIODeviceModeEnum v)
	{
		set(deviceMode, v, null);
	}

	/**
	 * Slot for the deviceConfigSynch property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getDeviceConfigSynch
	 * @see com.honeywell.panelbus.BPanelbusDevice#setDeviceConfigSynch
	 */
	public static final Property deviceConfigSynch = newProperty(5, false,
			BFacets.makeBoolean(PanelbusToolkit.getText("PanelbusDevice.deviceConfigSynch.deviceConfigSynched"), PanelbusToolkit.getText("PanelbusDevice.deviceConfigSynch.deviceConfigNotSynched")));

	/**
	 * Get the deviceConfigSynch property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#deviceConfigSynch
	 */
	public boolean getDeviceConfigSynch()
	{
		// Covers only the device-level settings (language and the two timeouts); while it is
		// false, doSyncConfiguration first reads those settings from the module before sending
		// point configuration.
		return getBoolean(deviceConfigSynch);
	}

	/**
	 * Set the deviceConfigSynch property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#deviceConfigSynch
	 */
	public void setDeviceConfigSynch(boolean v)
	{
		setBoolean(deviceConfigSynch, v, null);
	}

	/**
	 * Slot for the manualOverride property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getManualOverride
	 * @see com.honeywell.panelbus.BPanelbusDevice#setManualOverride
	 */
	public static final Property manualOverride = newProperty(69, false,
			BFacets.makeBoolean(PanelbusToolkit.getText("manualOverride.available"), PanelbusToolkit.getText("manualOverride.notAvailable")));

	/**
	 * Get the manualOverride property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#manualOverride
	 */
	public boolean getManualOverride()
	{
		// Copied from each ping response whose model matches; verifyDeviceModel also reads the
		// same flag to adjust the reported device type.
		return getBoolean(manualOverride);
	}

	/**
	 * Set the manualOverride property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#manualOverride
	 */
	public void setManualOverride(boolean v)
	{
		setBoolean(manualOverride, v, null);
	}

	/**
	 * Slot for the points property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getPoints
	 * @see com.honeywell.panelbus.BPanelbusDevice#setPoints
	 */
	public static final Property points = newProperty(0, new BPanelbusPointDeviceExt(), null);

	/**
	 * Get the points property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#points
	 */
	public BPanelbusPointDeviceExt getPoints()
	{
		// Container of the proxy points; their BPanelbusProxyExt extensions supply the point
		// properties, point types and addresses that sync and the pin list use.
		return (BPanelbusPointDeviceExt) get(points);
	}

	/**
	 * Set the points property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#points
	 */
	public void setPoints(BPanelbusPointDeviceExt v)
	{
		set(points, v, null);
	}

	/**
	 * Slot for the isResetDone property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getIsResetDone
	 * @see com.honeywell.panelbus.BPanelbusDevice#setIsResetDone
	 */
	public static final Property isResetDone = newProperty(6, false, null);

	/**
	 * Get the isResetDone property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#isResetDone
	 */
	public boolean getIsResetDone()
	{
		// pingFail clears this once the failure count passes the network limit.
		return getBoolean(isResetDone);
	}

	/**
	 * Set the isResetDone property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#isResetDone
	 */
	public void setIsResetDone(boolean v)
	{
		setBoolean(isResetDone, v, null);
	}

	/**
	 * Slot for the responseMessage property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getResponseMessage
	 * @see com.honeywell.panelbus.BPanelbusDevice#setResponseMessage
	 */
	public static final Property responseMessage = newProperty(7, "", null);

	/**
	 * Get the responseMessage property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#responseMessage
	 */
	public String getResponseMessage()
	{
		return getString(responseMessage);
	}

	/**
	 * Set the responseMessage property.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#responseMessage
	 */
	public void setResponseMessage(String v)
	{
		setString(responseMessage, v, null);
	}
	//endregion

	//region Actions
	/**
	 * Slot for the syncConfiguration action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#syncConfiguration()
	 */
	public static final Action syncConfiguration = newAction(20, null);

	/**
	 * Invoke the syncConfiguration action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#syncConfiguration
	 */
	public void syncConfiguration()
	{
		// The framework dispatches this action to doSyncConfiguration; doPing and
		// doForceSyncConfiguration both trigger it, and post below also queues it on the network.
		invoke(syncConfiguration, null, null);
	}

	/**
	 * Slot for the forceSyncConfiguration action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#forceSyncConfiguration()
	 */
	public static final Action forceSyncConfiguration = newAction(16, null);

	/**
	 * Invoke the forceSyncConfiguration action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#forceSyncConfiguration
	 */
	public void forceSyncConfiguration()
	{
		// Handled by doForceSyncConfiguration, which waits two seconds, then renews the config id
		// and requests a sync unless one is already running.
		invoke(forceSyncConfiguration, null, null);
	}

	/**
	 * Slot for the submitPointDiscoveryJob action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#submitPointDiscoveryJob()
	 */
	public static final Action submitPointDiscoveryJob = newAction(4, null);

	/**
	 * Invoke the submitPointDiscoveryJob action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#submitPointDiscoveryJob
	 */
	public BOrd submitPointDiscoveryJob()
	{
		// Returns the ord of the discovery job that doSubmitPointDiscoveryJob submits for this
		// device.
		return (BOrd) invoke(submitPointDiscoveryJob, null, null);
	}

	/**
	 * Slot for the dumpConfig action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#dumpConfig()
	 */
	public static final Action dumpConfig = newAction(4, null);

	/**
	 * Invoke the dumpConfig action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#dumpConfig
	 */
	public void dumpConfig()
	{
		// Handled by doDumpConfig, which prints the requests a sync would build without sending
		// any of them.
		invoke(dumpConfig, null, null);
	}

	/**
	 * Slot for the getPinList action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getPinList()
	 */
	public static final Action getPinList = newAction(4, null);

	/**
	 * Invoke the getPinList action.
	 * 
	 * @see com.honeywell.panelbus.BPanelbusDevice#getPinList
	 */
	public BString getPinList()
	{
		// Returns the JSON text built by doGetPinList.
		return (BString) invoke(getPinList, null, null);
	}
	//endregion

	//region Type
	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BPanelbusDevice.class);
	//endregion

	//region Constructor
	public BPanelbusDevice()
	{
		// Gives the inherited upload and download actions the same flag value used by the operator
		// actions declared on this class.
		this.setFlags(upload, 4);
		this.setFlags(download, 4);
	}
	//endregion

	//region Parent / Child checks
	public final BPanelbusNetwork getPanelbusNetwork()
	{
		// The cast holds because getNetworkType and isParentLegal keep this device under a
		// BPanelbusNetwork, directly or through a device folder.
		return (BPanelbusNetwork) getNetwork();
	}

	@Override
	public Type getNetworkType()
	{
		return BPanelbusNetwork.TYPE;
	}

	@Override
	public boolean isParentLegal(BComponent parent)
	{
		// Device folders are accepted as well as the network itself, so devices can be grouped
		// without leaving the bus network.
		return parent instanceof BPanelbusNetwork || parent instanceof BPanelbusDeviceFolder;
	}
	//endregion

	//region Getters Setters
	/**
	 * Returns true if the device address is undefined.
	 */
	public boolean isPanelBusDeviceAddressUndefined()
	{
		// Each address enum type has its own undefined value; an address of any other BEnum type
		// is reported as defined, and getDeviceAddress then yields 0 for it.
		if (getAddress() instanceof BPanelbusDeviceAddress)
			return ((BPanelbusDeviceAddress) getAddress()).isUndefined();
		else if (getAddress() instanceof BSnapOnIODeviceAddress)
			return ((BSnapOnIODeviceAddress) getAddress()).isUndefined();
		else
			return false;
	}

	/**
	 * Get the device ordinal.
	 */
	public int getDeviceAddress()
	{
		// The bus address number placed in every request; the two address enum types supply it,
		// and any other enum type gives 0.
		if (getAddress() instanceof BPanelbusDeviceAddress)
			return ((BPanelbusDeviceAddress) getAddress()).getDeviceAddress();
		else if (getAddress() instanceof BSnapOnIODeviceAddress)
			return ((BSnapOnIODeviceAddress) getAddress()).getDeviceAddress();
		else
			return 0;
	}

	/**
	 * Get the hex position of the device address.
	 *
	 * @return the panelbus hex position, or null for an unknown address type
	 */
	public String getPanelbusHexPosition()
	{
		if (getAddress() instanceof BPanelbusDeviceAddress)
			return ((BPanelbusDeviceAddress) getAddress()).getHexPosition();
		else if (getAddress() instanceof BSnapOnIODeviceAddress)
			return ((BSnapOnIODeviceAddress) getAddress()).getHexPosition();
		else
			return null;
	}
	//endregion

	//region Lifecycle
	@Override
	public void started() throws Exception
	{
		super.started();

		// A snap-on model must carry a BSnapOnIODeviceAddress, so an address of another enum type
		// is rebuilt from its ordinal, e.g. ordinal 5 becomes BSnapOnIODeviceAddress.make(5). The
		// static slot is named through the class because the local variable shadows it.
		if (getModel().isSnaponIOModel() && !(getAddress() instanceof BSnapOnIODeviceAddress))
		{
			BEnum address = getAddress();
			set(BPanelbusDevice.address, BSnapOnIODeviceAddress.make(address.getOrdinal()));
		}

		// Slot visibility depends on the model and is recomputed on every start; the model flags
		// set here match the checks in readDeviceConfig and sendDeviceConfiguration.
		showHideDisplayModuleProps();
		showHideControllerCommTimeOutProps();
	}

	private void showHideDisplayModuleProps()
	{
		// Only the HIDDEN bit is cleared or set, so the other flag bits of the language and
		// deviceMode slots stay as they were.
		if (getModel() == BPanelbusDeviceModel.iod16uios || getModel() == BPanelbusDeviceModel.iod8dors)
		{
			Slot slot = getSlot(language.getName());
			setFlags(slot, getFlags(slot) & ~Flags.HIDDEN);

			Slot deviceModeSlot = getSlot(deviceMode.getName());
			setFlags(deviceModeSlot, getFlags(deviceModeSlot) & ~Flags.HIDDEN);
		}
		else
		{
			Slot slot = getSlot(language.getName());
			setFlags(slot, getFlags(slot) | Flags.HIDDEN);

			Slot deviceModeSlot = getSlot(deviceMode.getName());
			setFlags(deviceModeSlot, getFlags(deviceModeSlot) | Flags.HIDDEN);

		}
	}

	private void showHideControllerCommTimeOutProps()
	{
		// The timeout pair is visible for exactly the four models whose lost-comm settings are
		// read and written below; for every other model both slots are hidden.
		if ((getModel() == BPanelbusDeviceModel.io8dors) || (getModel() == BPanelbusDeviceModel.iod8dors) || (getModel() == BPanelbusDeviceModel.io16uios) ||
				(getModel() == BPanelbusDeviceModel.iod16uios))
		{
			Slot slot = getSlot(controllerToIoCommunicationTimeout.getName());
			setFlags(slot, getFlags(slot) & ~Flags.HIDDEN);

			slot = getSlot(minTimeInSafetyPosition.getName());
			setFlags(slot, getFlags(slot) & ~Flags.HIDDEN);
		}
		else
		{
			Slot slot = getSlot(controllerToIoCommunicationTimeout.getName());
			setFlags(slot, getFlags(slot) | Flags.HIDDEN);

			slot = getSlot(minTimeInSafetyPosition.getName());
			setFlags(slot, getFlags(slot) | Flags.HIDDEN);
		}
	}

	/**
	 * Reads the given device properties from the module and sends the local values where they differ.
	 */
	private void readDeviceConfig(List<Property> properties)
	{
		// Locks the device, the same monitor doSyncConfiguration holds, so reads triggered by
		// property changes cannot interleave their requests with a running sync; Java monitors are
		// reentrant, so the call made from inside doSyncConfiguration does not block.
		synchronized (this)
		{
			try
			{
				boolean success = true;
				BPanelbusNetwork network = getPanelbusNetwork();

				// Without a valid network or with an undefined address it returns with
				// deviceConfigSynch unchanged; after a property change that flag is already false,
				// so the next sync retries the read.
				if (!network.getStatus().isValid())
				{
					return;
				}
				else if (isPanelBusDeviceAddressUndefined())
				{
					return;
				}

				// Each read needs both a matching model and the property in the requested list;
				// e.g. a language change on an io8dors model sends nothing, success stays true and
				// deviceConfigSynch becomes true.
				if ((getModel() == BPanelbusDeviceModel.iod16uios || getModel() == BPanelbusDeviceModel.iod8dors) && properties.contains(language))
				{
					success = readAndSendLanguageConfigurationToModule(properties, network);
				}
				if (((getModel() == BPanelbusDeviceModel.io8dors) || (getModel() == BPanelbusDeviceModel.iod8dors) || (getModel() == BPanelbusDeviceModel.io16uios)
						|| (getModel() == BPanelbusDeviceModel.iod16uios)) && (properties.contains(minTimeInSafetyPosition) || properties.contains(controllerToIoCommunicationTimeout)))
				{
					// The timeout result overwrites the language result, so when both reads run
					// only the second one decides whether deviceConfigSynch is set.
					success = readAndSendCommTimeOutConfigToModule(properties, network);
				}

				if (success)
				{
					setDeviceConfigSynch(true);
				}
			}
			catch (Exception e)
			{
				PanelbusToolkit.error("Unable to read configuration parameters for device: " + getDisplayName(null), e);
				setDeviceConfigSynch(false);
			}
		}
	}

	private boolean readAndSendCommTimeOutConfigToModule(List<Property> properties, BPanelbusNetwork network)
	{
		// Reads the module's current lost-comm settings and writes the local ones only if either
		// differs; equal values return true with no write.
		PanelbusReadLostCommConfigRequest req = new PanelbusReadLostCommConfigRequest(getModel().getOrdinal(), getDeviceAddress());
		boolean success = true;
		PanelbusReadLostCommConfigResponse rsp = (PanelbusReadLostCommConfigResponse) network.sendSync(req);

		if (rsp != null && rsp.getSuccessfulResponse())
		{

			// Both values are compared as whole seconds, e.g. module values 60 and 60 against
			// local 60 and 120 differ and lead to a write.
			if (rsp.getControllerCommunicationTiemout() == getControllerToIoCommunicationTimeout().getSeconds() &&
					rsp.getMinTimeInSafetyPosition() == getMinTimeInSafetyPosition().getSeconds())
			{
				return success;
			}
			// The result of the write decides success here; sendDeviceConfiguration also sets
			// deviceConfigSynch itself on success.
			success = sendDeviceConfiguration(properties);
		}
		else if (rsp != null && rsp.getErrorCode() != -1)
		{
			// A response carrying an error code other than -1 adds that code to the fault text; a
			// null response or code -1 gives the plain no-answer text. pingFail marks the device
			// down only after repeated failures.
			pingFail(PanelbusToolkit.getText("noAswertMinTimeSafetyPosAndControllerIOCommTimeoutWithErrorCode") + ": " + rsp.getErrorCode());
			success = false;
		}
		else
		{
			pingFail(PanelbusToolkit.getText("PanelbusDevice.noAswertMinTimeSafetyPosAndControllerIOCommTimeout"));
			success = false;
		}
		return success;

	}

	private boolean readAndSendLanguageConfigurationToModule(List<Property> properties, BPanelbusNetwork network)
	{
		boolean success = true;
		// Same read-compare-write pattern as the timeout pair, using the display configuration
		// messages.
		PanelbusReadDisplayConfigRequest req = new PanelbusReadDisplayConfigRequest(getModel().getOrdinal(), getDeviceAddress());
		PanelbusReadDisplayConfigResponse rsp = (PanelbusReadDisplayConfigResponse) network.sendSync(req);

		if (rsp != null && rsp.getSuccessfulResponse())
		{
			PanelbusToolkit.trace("Language from controller successfully read: " + BPBSnaponIODeviceLanguageEnum.make(rsp.getLanguage()));
			int lang = rsp.getLanguage();

			// Compares ordinals, e.g. local ordinal 2 against a reported 2 returns true without a
			// write.
			if (getLanguage().getOrdinal() == lang)
			{
				return success;
			}
			// A mismatch sends through sendDeviceConfiguration with the same property list, so a
			// language-only list writes just the display config.
			success = sendDeviceConfiguration(properties);
		}
		else if (rsp != null && rsp.getErrorCode() != -1)
		{
			pingFail("No answer to the language property: error code(" + rsp.getErrorCode() + ")");
			success = false;
		}
		else
		{
			pingFail("No answer to the language property.");
			success = false;
		}
		return success;
	}

	@Override
	public void stopped() throws Exception
	{
		super.stopped();
	}

	@Override
	public void descendantsStarted() throws Exception
	{
		super.descendantsStarted();
		// The license check runs once the points are started because isLicenseValid decides from
		// the points whether a license is needed at all.
		if (!isLicenseValid())
		{
			setAsInvalidHITlicense();
		}
	}
	//endregion

	//region Device Config
	@Override
	public void changed(Property prop, Context cx)
	{
		super.changed(prop, cx);

		// A new address is compared with every other device of the same model on the network; a
		// clash resets this device to undefined, raises a notification and returns before the
		// point and config updates below.
		if (prop == address)
		{
			try
			{
				BPanelbusNetwork network = getPanelbusNetwork();
				BDevice[] devices = network.getDevices();

				for (int i = 0; i < devices.length; i++)
				{
					BPanelbusDevice device = (BPanelbusDevice) devices[i];

					// Devices of different models may share an address number; only same-model
					// devices count as duplicates, and devices still undefined are ignored.
					if (!device.equals(this) && device.getModel().equals(getModel()))
					{
						if (!device.isPanelBusDeviceAddressUndefined() && device.getAddress().equals(getAddress()))
						{
							setAddress(BPanelbusDeviceAddress.undefined);
							BPanelbusMessageNotification notification = new BPanelbusMessageNotification();
							notification.setMessage(PanelbusToolkit.getText("device_duplicated_address_msg"));
							notification.raise(false);
							return;
						}
					}
				}
			}
			catch (Exception e)
			{
			}

			// update point info
			updatePointsInfo();

			// submit invocation for changes to occur, but only if device is running
			if (isRunning())
			{
				// Only a running device renews its config id and pings; the new id makes the next
				// successful ping see a mismatch for snap-on models, or synchronised false for
				// others, and start a sync.
				configurationChanged();
				ping();
			}
		}
		else if (prop == enabled && getEnabled())
		{
			// resynchronise the configuration when the device gets enabled
			configurationChanged();
			// Enabling renews the config id and pings; the license is rechecked here because
			// setAsInvalidHITlicense disables the device again when the license fails.
			ping();
			if (!isLicenseValid())
			{
				setAsInvalidHITlicense();
			}
			else
			{
				removeLicenseIssueFromFaultCause();
			}
		}
		else if (prop == controllerToIoCommunicationTimeout || prop == minTimeInSafetyPosition)
		{
			// A timeout change marks the device-level settings unsynced and reads the module's
			// values at once, writing the local ones when they differ; only the timeout pair is
			// requested.
			setDeviceConfigSynch(false);
			readDeviceConfig(COMM_TIMEOUT_PROPS);
		}
		else if (prop == language)
		{
			// A language change follows the same path with only the language property requested.
			setDeviceConfigSynch(false);
			readDeviceConfig(LANGUAGE_PROPS);
		}
	}

	public void setAsInvalidHITlicense()
	{
		// Prefixes the license message to the current fault cause unless it is already there, so
		// repeated calls do not stack it, then disables the device; e.g. cause timeout becomes the
		// license text, a space, then timeout.
		String fc = getFaultCause();
		String li = PanelbusToolkit.getText("invalidHITlicense", "HIT License expired or not valid!");

		if (!fc.contains(li))
		{
			fc = li + " " + fc;
		}

		setFaultCause(fc);
		setEnabled(false);
	}

	private void removeLicenseIssueFromFaultCause()
	{
		String fc = getFaultCause();
		String li = PanelbusToolkit.getText("invalidHITlicense", "HIT License expired or not valid!");

		// Removes every occurrence of the license message and trims the leftover space, so a cause
		// of license text plus timeout returns to timeout.
		if (fc.contains(li))
		{
			fc = fc.replace(li, "");
		}
		fc = fc.trim();
		setFaultCause(fc);
	}

	@Override
	public void setFaultCause(String cause)
	{
		// An empty cause clears configFault; a leading @ marks a configuration fault and is
		// stripped, e.g. @bad range is stored as bad range. Any other text leaves configFault as
		// it was.
		if (cause.length() == 0)
		{
			configFault = false;
		}
		else if (cause.startsWith("@"))
		{
			configFault = true;
			cause = cause.substring(1);

			BPanelbusPointDeviceExt pointDeviceExt = getPoints();
			BControlPoint[] points = pointDeviceExt.getPoints();

			// The stripped cause is copied to each bus proxy that already has a non-empty fault
			// cause and is itself flagged as a config fault; proxies without a fault stay
			// untouched.
			for (BControlPoint point : points)
			{
				BAbstractProxyExt proxyExt = point.getProxyExt();
				if (proxyExt instanceof BPanelbusProxyExt)
				{
					BPanelbusProxyExt pbProxyExt = (BPanelbusProxyExt) proxyExt;

					if (!pbProxyExt.getFaultCause().isEmpty())
					{
						if (pbProxyExt.getConfigFault())
						{
							pbProxyExt.setFaultCause(cause);
						}
					}
				}
			}
		}

		super.setFaultCause(cause);
	}

	public boolean isConfigFault()
	{
		// A config fault is reported only while neither the device nor its network has a more
		// serious fault.
		return (configFault) && (!isFatalFault()) && (!getNetwork().isFault());
	}
	//endregion

	//region   Ping / Synch
	@Override
	public IFuture post(Action action, BValue arg, Context cx)
	{
		// A syncConfiguration is also queued as a write invocation on the network, in addition to
		// the normal post that every action goes through.
		if (action == BPanelbusDevice.syncConfiguration)
		{
			((BBasicNetwork) getNetwork()).postWrite(new Invocation(this, action, arg, cx));
		}
		return super.post(action, arg, cx);
	}

	@Override
	public IFuture postPing()
	{
		// Runs the whole ping on the calling thread instead of queuing it, and hands back no
		// future.
		doPing();
		return null;
	}

	public void doPing()
	{
		try
		{
			BPanelbusNetwork network = (BPanelbusNetwork) getNetwork();

			// Fails without sending a request when the port status is invalid or the address is
			// undefined; each such call counts toward the failure limit in pingFail.
			if (!network.getStatus().isValid())
			{
				pingFail(PanelbusToolkit.getText("PanelbusDevice.invalidCommPortStatus"));
				return;
			}
			else if (isPanelBusDeviceAddressUndefined())
			{
				pingFail(PanelbusToolkit.getText("PanelbusDevice.invalidDeviceAddress") + ":" + PanelbusToolkit.getText("undefined"));
				return;
			}

			PanelbusDevicePingRequest req = new PanelbusDevicePingRequest(getModel().getOrdinal(), getDeviceAddress());
			// sendSync blocks until the network returns a response or null; a null response falls
			// to the timeout branch below.
			PanelbusDevicePingResponse rsp = (PanelbusDevicePingResponse) network.sendSync(req);

			if (rsp != null && rsp.getSuccessfulResponse())
			{
				// A module that answers with a different model is logged and counted as a ping
				// failure even though it responded.
				if (verifyDeviceModel(rsp))
				{
					setFirmwareVersion(rsp.getFirmwareVersion());
					setSerialNumber(rsp.getSerialNumber());
					setManualOverride(rsp.isManualOverride());
					
					// A response without a config version leaves remoteConfigId at its last value.
					if (null != rsp.getConfigVersion())
						setRemoteConfigId(rsp.getConfigVersion());
						
					pingOk();

					// A snap-on module in out-of-box or overridden mode, or one that has just left
					// such a mode, skips the sync decision for this ping.
					if(isDeviceinOverriddenOrFactoryMode(rsp))
						return;

					// The first good ping of this instance always syncs because
					// isFirstPingComplete starts false; later pings sync only when the module
					// reports a default configuration or the in-sync check fails.
					if(!isFirstPingComplete) {
						syncConfiguration();
						isFirstPingComplete = true;
					}
					else if (rsp.isDefaultConfig() || !isConfigInSyncWithIoModule(getConfigId(), getRemoteConfigId()))
					{
						syncConfiguration();
					}
				}
				else
				{
					PanelbusToolkit.error( PanelbusToolkit.getText("board_type_not_match_msg") );
					pingFail( PanelbusToolkit.getText("timeout") );
				}
			}
			else
			{
				pingFail(PanelbusToolkit.getText("timeout"));
			}

			// The license is rechecked after every ping, failed or not, so the fault cause text
			// follows the current license state.
			if (!isLicenseValid())
			{
				setAsInvalidHITlicense();
			}
			else
			{
				removeLicenseIssueFromFaultCause();
			}
		}
		catch (Exception e)
		{
			// The exception message becomes the fault cause and counts like any other failed ping.
			pingFail(PanelbusToolkit.getText("caughtException") + ": " + e.getMessage());
			PanelbusToolkit.error("Caught exception: " + e.getMessage(), e);
		}
	}

	private boolean isDeviceinOverriddenOrFactoryMode(PanelbusDevicePingResponse rsp)
	{

		// Non snap-on models have no such modes, so the normal sync decision in doPing always
		// applies to them.
		if (!isSnaponIODevice())
			return false;

		boolean remoteOutOfBoxMode = rsp.isOutOfBoxMode();
		boolean remoteOverriddenMode = rsp.isOverridenMode();

		PanelbusToolkit.trace(  MessageFormat.format("remote out of box = {0}", remoteOutOfBoxMode));
		PanelbusToolkit.trace(  MessageFormat.format("local out of box = {0}", isOutOfBoxMode()));
		PanelbusToolkit.trace(  MessageFormat.format("remote overridden = {0}", remoteOverriddenMode));
		PanelbusToolkit.trace(  MessageFormat.format("local overridden = {0}", isOverridenMode()));

		boolean remoteIsNormalMode = !remoteOutOfBoxMode && !remoteOverriddenMode;

		// Returns false only when both the module and the local state are normal. A module back in
		// normal mode while the local state is not gets queued for the network's firmware check,
		// its mode reset to normal, and still skips this ping's sync.
		if (remoteIsNormalMode)
		{
			if (isNormalMode())
				return false;
			else
				((BPanelbusNetwork) getNetwork()).addDeviceForFwCheck(this, Context.NULL);
		}

		updateDeviceMode(remoteOutOfBoxMode, remoteOverriddenMode);
		return true;
	}

	private void updateDeviceMode(boolean outOfBoxMode, boolean overriddenMode)
	{
		// Out-of-box takes precedence over overridden. In overridden mode deviceMode is changed
		// only when its ordinal is not 1, so a deviceMode with ordinal 1 is kept as it is.
		setOutOfBoxMode(outOfBoxMode);
		setOverridenMode(overriddenMode);

		if (outOfBoxMode)
			setDeviceMode(BSnaponIODeviceModeEnum.outOfBox);
		else if (overriddenMode)
		{
			if (getDeviceMode().getOrdinal() != 1)
				setDeviceMode(BSnaponIODeviceModeEnum.overridden);
		}
		else
		{
			setDeviceMode(BSnaponIODeviceModeEnum.normal);
		}
	}

	private boolean verifyDeviceModel(PanelbusDevicePingResponse rsp)
	{
		BPanelbusDeviceModel model;

		// Under manual override, device types 20 and 16 map straight to a model ordinal and any
		// other type gets 50 added, e.g. type 5 becomes model 55; without override the reported
		// type is the model ordinal.
		if (rsp.isManualOverride())
		{
			if (rsp.getDeviceType() == 20 || rsp.getDeviceType() == 16)
			{
				model = BPanelbusDeviceModel.make(rsp.getDeviceType());
			}
			else
			{
				model = BPanelbusDeviceModel.make((rsp.getDeviceType() + 50));
			}
		}
		else
		{
			model = BPanelbusDeviceModel.make(rsp.getDeviceType());
		}

		// Non snap-on devices adopt the reported model, so the comparison below always succeeds
		// for them; snap-on devices keep their configured model, which must match.
		if (!isSnaponIODevice())
			setModel(model);

		return model.equals(getModel());
	}

	/**
	 * Update the current configuration of this device.
	 */
	public void doSyncConfiguration()
	{
		// syncInProgress is read before taking the lock, so a second request returns at once
		// rather than queuing behind a running sync; it is set inside the lock and cleared at the
		// end.
		if (syncInProgress)
			return;

		synchronized (this)
		{
			// Out-of-box modules and devices that are down or disabled return without touching
			// synchronised.
			if (isOutOfBoxMode())
				return;

			if (getStatus().isDown() || getStatus().isDisabled())
				return;
			
			if (isPanelBusDeviceAddressUndefined())
			{
				pingFail(PanelbusToolkit.getText("PanelbusDevice.invalidDeviceAddress") + ":" + PanelbusToolkit.getText("undefined"));
				return;
			}

			try
			{
				BPanelbusNetwork network = getPanelbusNetwork();

				if (PanelbusToolkit.isTraceOn())
				{
					PanelbusToolkit.trace("Sync configuration parameters for device: " + getDisplayName(null));
				}

				syncInProgress = true;
				boolean success = true;
				// The id is captured before any message is sent, so a configurationChanged during
				// the sync creates a new id that this run does not record as applied, and a later
				// ping sees the mismatch and syncs again.
				BUuid currentConfigId = getConfigId();

				// Device-level settings go first, and only while they are marked unsynced.
				if (!getDeviceConfigSynch())
				{
					readDeviceConfig(DEVICE_CONFIG_PROPERTIES);
				}

				Array<BControlPoint> points = new Array<BControlPoint>(BControlPoint.class);
				points.addAll(getPoints().getPoints());
				// Disabled proxies are dropped, and the rest are sorted by point-type ordinal so
				// properties of one type sit next to each other and each write request can carry a
				// single type.
				points = points.filter(point -> !((BProxyExt) ((BControlPoint) point).getProxyExt()).isDisabled());
				points = points
						.sort((point1, point2) -> ((BPanelbusProxyExt) ((BControlPoint) point1).getProxyExt()).getPointInfo().getPointType().getOrdinal() < ((BPanelbusProxyExt) ((BControlPoint) point2).getProxyExt())
								.getPointInfo().getPointType().getOrdinal() ? -1
										: ((BPanelbusProxyExt) ((BControlPoint) point1).getProxyExt()).getPointInfo().getPointType()
												.getOrdinal() == ((BPanelbusProxyExt) ((BControlPoint) point2).getProxyExt())
														.getPointInfo().getPointType().getOrdinal()
																? 0
																: 1);

				Array<PanelbusPointProperty> queue = new Array<PanelbusPointProperty>(PanelbusPointProperty.class);
				// One flag per pin of each kind, sized from the model's counts; a pin stays false
				// until a point claims it, and every false pin later gets an unused-pin entry.
				Boolean[] aiMap = new Boolean[getAiCount()];
				Arrays.fill(aiMap, Boolean.FALSE);

				Boolean[] diMap = new Boolean[getDiCount()];
				Arrays.fill(diMap, Boolean.FALSE);

				Boolean[] aoMap = new Boolean[getAoCount()];
				Arrays.fill(aoMap, Boolean.FALSE);

				Boolean[] doMap = new Boolean[getDoCount()];
				Arrays.fill(doMap, Boolean.FALSE);

				Boolean[] flMap = new Boolean[getFlCount()];
				Arrays.fill(flMap, Boolean.FALSE);

				Boolean[] uiMap = new Boolean[getUiCount()];
				Arrays.fill(uiMap, Boolean.FALSE);

				Boolean[] uioMap = new Boolean[getUioCount()];
				Arrays.fill(uioMap, Boolean.FALSE);

				BPanelbusPointType lastPointType = BPanelbusPointType.unknown;

				for (int i = 0; i < points.size(); i++)
				{
					BPanelbusProxyExt proxy = (BPanelbusProxyExt) ((BControlPoint) points.get(i)).getProxyExt();
					if (i == 0)
					{
						lastPointType = proxy.getPointType();
					}

					// Points without an assigned address still contribute properties but claim no
					// pin. The point address is used directly as the array index; an index outside
					// the array throws, and the catch below marks the device unsynchronised.
					if (!proxy.getPointInfo().getAddress().isNull())
					{
						// Ordinals 3 and 7 share the digital-input map and 4 and 6 share the relay
						// map, the same grouping getCount uses.
						switch (proxy.getPointType().getOrdinal())
						{
						case 1:
							aiMap[proxy.getPointAddress()] = Boolean.TRUE;
							break;
						case 2:
							aoMap[proxy.getPointAddress()] = Boolean.TRUE;
							break;
						case 3:
						case 7:
							diMap[proxy.getPointAddress()] = Boolean.TRUE;
							break;
						case 4:
						case 6:
							doMap[proxy.getPointAddress()] = Boolean.TRUE;
							break;
						case 5:
							flMap[proxy.getPointAddress()] = Boolean.TRUE;
							break;
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
							// Ordinals 8 to 13 mark UI pins on the io16uis model and UIO pins on
							// every other model, as getCount counts them.
							if (isUIDevice()) {
								uiMap[proxy.getPointAddress()] = Boolean.TRUE;
							} else
							{
								uioMap[proxy.getPointAddress()] = Boolean.TRUE;
							}
							break;
						default:
							break;
						}
					}

					// Properties built from this point's configuration; they are queued only after
					// the queue has been sent or flushed as needed below.
					PanelbusPointProperty[] properties = proxy.getConfig().getPointProperties();

					if (isSnaponIODevice())
					{
						// For snap-on devices the queue is sent under the previous point type
						// before this point's properties are added. Any failed send leaves
						// success false for the rest of the sync.
						success = sendSnapioIOConfiguration(queue, lastPointType, network) && success;
						// lastPointType moves to this point's type only after the previous queue
						// is sent, so each request carries the type of the properties in it; on
						// the first point the queue is empty, nothing is sent and the call returns
						// true.
						lastPointType = proxy.getPointType();
						queue.addAll(properties);
						continue;
					}
					else
					{
						// Drains any backlog above 12 properties in full 12-property requests
						// tagged with this point's type; a failed request stops draining and
						// leaves the rest queued.
						while (queue.size() > 12)
						{

							PanelbusPointProperty[] tmp = new PanelbusPointProperty[12];
							System.arraycopy(queue.array(), 0, tmp, 0, 12);

							PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), proxy.getPointType(), tmp);
							PanelbusWriteConfigResponse response = (PanelbusWriteConfigResponse) network.sendSync(request);

							if (response != null && response.getSuccessfulResponse())
							{
								queue.removeRange(0, 12);
							}
							else if (response != null && response.getErrorCode() != -1)
							{
								pingFail(PanelbusToolkit.getText("noAswerToConfigPropertiesWithErrorCode") + ": " + response.getErrorCode());
								success = false;
								break;
							}
							else
							{
								pingFail(PanelbusToolkit.getText("noAswerToConfigProperties"));
								success = false;
								break;
							}
						}

						if (queue.size() <= 12)
						{
							// The queue is flushed before adding when this point's properties
							// would push it past 12 or when the point type changes, e.g. 9 queued
							// plus 4 new makes 13, so the 9 are sent first. A failed flush keeps
							// the queue, and its entries stay ahead of the new ones.
							if (queue.size() + properties.length > 12 || !lastPointType.equals(proxy.getPointType()))
							{
								PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), lastPointType, (PanelbusPointProperty[]) queue.trim());
								PanelbusWriteConfigResponse response = (PanelbusWriteConfigResponse) network.sendSync(request);
								if (response != null && response.getSuccessfulResponse())
								{
									queue.clear();
								}
								else if (response != null && response.getErrorCode() != -1)
								{
									pingFail(PanelbusToolkit.getText("noAswerToConfigPropertiesWithErrorCode") + ": " + response.getErrorCode());
									success = false;
								}
								else
								{
									pingFail(PanelbusToolkit.getText("noAswerToConfigProperties"));
									success = false;
								}
							}

							lastPointType = proxy.getPointType();
							queue.addAll(properties);
						}
						else
						{
							// Reached only when the drain loop stopped on a failure with more than
							// 12 still queued; success is already false and the point loop ends.
							break;
						}
					}
				}

				// Sends what is left under the type of the last point added; on a success the
				// queue ends up empty.
				if (success && queue.size() > 0)
				{
					success = sendConfiguration(queue, lastPointType, network);
				}

				if (success)
				{
					// Unused-pin passes run in a fixed order, each only after the earlier ones
					// succeeded; the queue is empty here, so each pass sends only its own entries,
					// with the pin index passed to the factory method.
					for (int i = 0; i < aiMap.length; i++)
					{
						if (aiMap[i] == false)
						{
							queue.add(new BPanelbusAnalogInputConfig().makeUnusedPointProperty(i));
						}
					}

					// With no unused pins of a kind the queue is empty, so sendConfiguration sends
					// nothing and returns true.
					success = sendConfiguration(queue, BPanelbusPointType.analogInput, network);

					if (success)
					{
						for (int i = 0; i < diMap.length; i++)
						{
							if (diMap[i] == false)
							{
								queue.add(new BPanelbusDigitalInputConfig().makeUnusedPointProperty(i));
							}
						}

						success = sendConfiguration(queue, BPanelbusPointType.digitalInput, network);
					}

					if (success)
					{
						for (int i = 0; i < aoMap.length; i++)
						{
							if (aoMap[i] == false)
							{
								queue.add(new BPanelbusOutputConfig().makeUnusedPointProperty(i));
							}
						}

						success = sendConfiguration(queue, BPanelbusPointType.analogOutput, network);
					}

					if (success)
					{
						for (int i = 0; i < doMap.length; i++)
						{
							if (doMap[i] == false)
							{
								// Relay and floating-output pins reuse the output config's unused
								// entry, sent under their own point types.
								queue.add(new BPanelbusOutputConfig().makeUnusedPointProperty(i));
							}
						}

						success = sendConfiguration(queue, BPanelbusPointType.relayOutput, network);
					}

					if (success)
					{
						for (int i = 0; i < flMap.length; i++)
						{
							if (flMap[i] == false)
							{
								queue.add(new BPanelbusOutputConfig().makeUnusedPointProperty(i));
							}
						}

						success = sendConfiguration(queue, BPanelbusPointType.floatingOutput, network);
					}

					if (success)
					{
						for (int i = 0; i < uioMap.length; i++)
						{
							if (uioMap[i] == false)
							{
								// UIO and UI pins both use the UIO form of the unused entry, sent
								// under their respective point types.
								queue.add(new BPanelbusOutputConfig().makeUnusedUioPointProperty(i));
							}
						}

						success = sendConfiguration(queue, BPanelbusPointType.universalInputOutput, network);
					}
					if (success)
					{
						for (int i = 0; i < uiMap.length; i++)
						{
							if (uiMap[i] == false)
							{
								queue.add(new BPanelbusOutputConfig().makeUnusedUioPointProperty(i));
							}
						}

						success = sendConfiguration(queue, BPanelbusPointType.universalInput, network);
					}
				}

				if (success)
				{
					// Snap-on modules are asked whether the written configuration was applied,
					// other models pass at once; only then is the config version written and
					// remoteConfigId set to the id captured at the start.
					success = checkSnaponConfigApplied(network);

					if (success)
					{
						synchronizeConfigVersion(currentConfigId, getModel(), getAddress(), getPanelbusNetwork());
						setRemoteConfigId(currentConfigId);
					}

					setSynchronised(success);
				}
				else
				{
					setSynchronised(false);
				}
			}
			catch (Exception e)
			{
				PanelbusToolkit.error("Unable to sync configuration parameters for device: " + getDisplayName(null), e);
				setSynchronised(false);
			}

			// Cleared after the try block so an exception during the sync also releases the guard.
			syncInProgress = false;
		}
	}

	public boolean isConfigInSyncWithIoModule(BUuid configId, BUuid remoteConfigId)
	{		
		if (!isSnaponIODevice())
		{
			// non snap-on devices have no config version, so the synchronised flag is used instead
			return getSynchronised();
		}
		try
		{
			// Snap-on devices compare the two ids directly; any exception in the comparison is
			// logged and counts as not in sync.
			return configId.equals(remoteConfigId); 
			
		}
		catch (Exception e)
		{
		   PanelbusToolkit.error("Could not check remote configVersion ", e);
		   return false;
		}
	}

	public PanelbusReadConfigVersionResponse sendReadConfigVersionRequest(BUuid configId, BPanelbusDeviceModel model, BPanelbusDeviceAddress address, BPanelbusNetwork network)
	{
		// Builds the read request from the model ordinal, the address ordinal and the config id's
		// bytes, and waits for the reply.
		PanelbusReadConfigVersionRequest req = new PanelbusReadConfigVersionRequest(
				model.getOrdinal(), address.getOrdinal(), configId.getBytes());
		return (PanelbusReadConfigVersionResponse) network.sendSync(req);
	}
	
	public PanelbusWriteConfigVersionResponse sendWriteConfigVersionRequest(BUuid configId, BPanelbusDeviceModel model, BEnum address, BPanelbusNetwork network) 
	{
		// The request carries the model ordinal, this device's bus address from getDeviceAddress
		// and the config id's bytes.
		PanelbusWriteConfigVersionRequest req = new PanelbusWriteConfigVersionRequest(
				model.getOrdinal(), getDeviceAddress(), configId.getBytes());
		return (PanelbusWriteConfigVersionResponse) network.sendSync(req);
	}

	public void synchronizeConfigVersion(BUuid configId, BPanelbusDeviceModel model, BEnum address, BPanelbusNetwork network)
	{
		// Only snap-on models get a config version written; for other models the synchronised flag
		// serves instead.
		if (isSnaponIODevice())
		{
			sendWriteConfigVersionRequest(configId, model, address, network);
		}
	}

	/** Config has changed, should be advertized with a new configId */
	public void configurationChanged()
	{
		// A new random id means snap-on modules hold an id that no longer matches, and non snap-on
		// devices lose synchronised; either way the next ping after the first starts a sync.
		setNewConfigId();
		setSynchronised(false);
	}
	
	/** Set a new random configId */
	private void setNewConfigId()
	{
		setConfigId(BUuid.make());
	}
	
	/** 
	 * Returns true if the local and the remote config ids are identical,
	 * or, for non snap-on devices, if the configuration is synchronised.
	 */
	public boolean isConfigSynchronized()
	{
		return isConfigInSyncWithIoModule(getConfigId(), getRemoteConfigId());
	}
	
	private boolean isUIDevice()
	{
		// Only the io16uis model routes ordinals 8 to 13 to the UI map during sync and ordinals 9
		// to 12 to UI counts in getCount.
		return getModel().equals(BPanelbusDeviceModel.io16uis);
	}

	// Same model and property rules as readDeviceConfig, but writes without comparing; on success
	// it sets deviceConfigSynch, and an exception clears that flag and returns whatever success
	// held at that point.
	private boolean sendDeviceConfiguration(List<Property> properties)
	{
		boolean success = true;

		try
		{
			BPanelbusNetwork network = getPanelbusNetwork();

			if ((getModel() == BPanelbusDeviceModel.iod16uios || getModel() == BPanelbusDeviceModel.iod8dors) && properties.contains(language))
			{
				PanelbusToolkit.trace("Sending device config for language as: " + getLanguage());
				success = sendLanguageConfigurationToModule(network);
			}

			if (((getModel() == BPanelbusDeviceModel.io8dors) || (getModel() == BPanelbusDeviceModel.iod8dors) || (getModel() == BPanelbusDeviceModel.io16uios)
					|| (getModel() == BPanelbusDeviceModel.iod16uios)) && (properties.contains(minTimeInSafetyPosition) || properties.contains(controllerToIoCommunicationTimeout)))
			{
				success = sendCommTimeOutConfigToModule(network);
			}

			if (success)
			{
				setDeviceConfigSynch(true);
			}
		}
		catch (Exception e)
		{
			PanelbusToolkit.error("Unable to sync device configuration parameters for device: " + getDisplayName(null), e);
			setDeviceConfigSynch(false);
		}
		return success;
	}

	private boolean sendCommTimeOutConfigToModule(BPanelbusNetwork network)
	{
		boolean success = true;
		// Packs both values big-endian: timeout high byte, timeout low byte, then the same for the
		// safety time, e.g. timeout 300 s = 0x012C gives 0x01, 0x2C and 60 s gives 0x00, 0x3C; two
		// bytes hold at most 65535, the facets' maximum.
		byte[] rawData = new byte[4];

		int minTime = getMinTimeInSafetyPosition().getSeconds();
		int timeout = getControllerToIoCommunicationTimeout().getSeconds();

		rawData[0] = (byte) (timeout >> 8);
		rawData[1] = (byte) (timeout);
		rawData[2] = (byte) (minTime >> 8);
		rawData[3] = (byte) (minTime);

		PanelbusWriteLostCommConfigRequest request = new PanelbusWriteLostCommConfigRequest(getModel().getOrdinal(), getDeviceAddress(), rawData);
		PanelbusWriteLostCommConfigResponse response = (PanelbusWriteLostCommConfigResponse) network.sendSync(request);

		if (response != null && response.getSuccessfulResponse())
		{
			PanelbusToolkit.trace("the MinTimeInSafetyPosition and ControllerToIoCommunicationTimeout properties are correctly set");
		}
		else if (response != null && response.getErrorCode() != -1)
		{
			pingFail(PanelbusToolkit.getText("noAswertMinTimeSafetyPosAndControllerIOCommTimeoutWithErrorCode") + " " + response.getErrorCode());
			success = false;
		}
		else
		{
			pingFail(PanelbusToolkit.getText("PanelbusDevice.noAswertMinTimeSafetyPosAndControllerIOCommTimeout"));
			success = false;
		}
		return success;
	}

	private boolean sendLanguageConfigurationToModule(BPanelbusNetwork network)
	{
		boolean success = true;

		// The language ordinal is narrowed to one byte for the display config write.
		PanelbusWriteDisplayConfigRequest request = new PanelbusWriteDisplayConfigRequest(getModel().getOrdinal(), getDeviceAddress(), (byte) getLanguage().getOrdinal());
		PanelbusWriteDisplayConfigResponse response = (PanelbusWriteDisplayConfigResponse) network.sendSync(request);

		if (response != null && response.getSuccessfulResponse())
		{
			PanelbusToolkit.trace("the language property is correctly set");
		}
		else if (response != null && response.getErrorCode() != -1)
		{
			pingFail("No answer to the language property: error code(" + response.getErrorCode() + ")");
			success = false;
		}
		else
		{
			pingFail("No answer to the language property.");
			success = false;
		}
		return success;
	}

	// Non snap-on models send the queue in chunks of at most 12 under one point type, removing
	// each chunk on success, e.g. 30 entries go as 12, 12, then 6. The first failure stops with
	// the unsent entries still queued; snap-on models use byte-size batching instead.
	private boolean sendConfiguration(Array<PanelbusPointProperty> queue, BPanelbusPointType pointType, BPanelbusNetwork network)
	{
		boolean success = true;
		if (!isSnaponIODevice())
		{
			// An empty queue sends no request and returns true.
			while (queue.size() > 0)
			{
				if (queue.size() > 12)
				{
					PanelbusPointProperty[] tmp = new PanelbusPointProperty[12];
					System.arraycopy(queue.array(), 0, tmp, 0, 12);

					PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, tmp);
					PanelbusWriteConfigResponse response = (PanelbusWriteConfigResponse) network.sendSync(request);

					if (response != null && response.getSuccessfulResponse())
					{
						queue.removeRange(0, 12);
					}
					else if (response != null && response.getErrorCode() != -1)
					{
						pingFail(PanelbusToolkit.getText("noAswerToConfigPropertiesWithErrorCode") + ": " + response.getErrorCode());
						success = false;
						break;
					}
					else
					{
						pingFail(PanelbusToolkit.getText("noAswerToConfigProperties"));
						success = false;
						break;
					}
				}
				else
				{
					PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, (PanelbusPointProperty[]) queue.trim());
					PanelbusWriteConfigResponse response = (PanelbusWriteConfigResponse) network.sendSync(request);

					if (response != null && response.getSuccessfulResponse())
					{
						queue.clear();
					}
					else if (response != null && response.getErrorCode() != -1)
					{
						pingFail(PanelbusToolkit.getText("noAswerToConfigPropertiesWithErrorCode") + ": " + response.getErrorCode());
						success = false;
						break;
					}
					else
					{
						pingFail(PanelbusToolkit.getText("noAswerToConfigProperties"));
						success = false;
						break;
					}
				}
			}
		}
		else
		{
			success = sendSnapioIOConfiguration(queue, pointType, network);
		}
		return success;
	}

	private boolean sendSnapioIOConfiguration(Array<PanelbusPointProperty> queue, BPanelbusPointType pointType, BPanelbusNetwork network)
	{
		boolean success = true;
		// Batches by encoded size rather than count: a plain property counts 4 bytes and an
		// extended one 3 overhead bytes plus its value length, with at most 128 bytes per request.
		int pointPropOverhaedLength = 3;
		while (queue.size() > 0)
		{

			int size = getByteCount(queue);
			// A queue whose total fits in 128 bytes goes out in one request and is cleared on
			// success.
			if (size > MAX_BYTES_PER_MESSAGE_SNAPON_IO)
			{
				Array<PanelbusPointProperty> tmp = new Array<PanelbusPointProperty>(PanelbusPointProperty.class);
				int tmpSize = 0;

				// Takes properties from the front until the next one would pass 128 bytes, e.g. 32
				// plain properties fill exactly 128 and the 33rd starts the next request.
				for (PanelbusPointProperty property : queue)
				{
					if (property instanceof PanelbusPointProperty && !(property instanceof PanelbusPointPropertyExtended))
					{
						if (tmpSize + NORMAL_POINT_PROPERTY_BYTE_SIZE <= MAX_BYTES_PER_MESSAGE_SNAPON_IO)
						{
							tmp.add(property);
							tmpSize = tmpSize + NORMAL_POINT_PROPERTY_BYTE_SIZE;
						}
						else
						{
							break;
						}
					}
					else if (property instanceof PanelbusPointPropertyExtended)
					{
						if (tmpSize + pointPropOverhaedLength + ((PanelbusPointPropertyExtended) property).getValueOctet().length <= MAX_BYTES_PER_MESSAGE_SNAPON_IO)
						{
							tmp.add(property);
							tmpSize = tmpSize + pointPropOverhaedLength + ((PanelbusPointPropertyExtended) property).getValueOctet().length;
						}
						else
						{
							break;
						}
					}
				}

				PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, (PanelbusPointProperty[]) tmp.trim());
				PanelbusWriteConfigResponse response = (PanelbusWriteConfigResponse) network.sendSync(request);

				if (response != null && response.getSuccessfulResponse())
				{
					// Only the prefix that was sent is removed, so the loop goes on with the
					// remainder.
					queue.removeRange(0, tmp.size());
				}
				else
				{
					// Any failure reports the error through pingFail, returns false and leaves the
					// unsent properties in the queue.
					handleWriteConfigError(response);
					success = false;
					break;
				}
			}
			else
			{
				PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, (PanelbusPointProperty[]) queue.trim());
				PanelbusWriteConfigResponse response = (PanelbusWriteConfigResponse) network.sendSync(request);

				if (response != null && response.getSuccessfulResponse())
				{
					queue.clear();
				}
				else
				{
					handleWriteConfigError(response);
					success = false;
					break;
				}
			}
		}
		return success;
	}

	private boolean checkSnaponConfigApplied(BPanelbusNetwork network)
	{
		// Non snap-on models have no apply status and pass without a request.
		if (!isSnaponIODevice())
		{
			return true;
		}
		PanelbusReadConfigApplyStatusRequest request = new PanelbusReadConfigApplyStatusRequest(getModel().getOrdinal(), getDeviceAddress());
		PanelbusReadConfigApplyStatusResponse response = (PanelbusReadConfigApplyStatusResponse) network.sendSync(request);

		if (response != null && response.getSuccessfulResponse())
		{
			return response.successFullyApplied();
		}
		// A null or unsuccessful response counts as not applied, so synchronised becomes false.
		return false;
	}

	private void handleWriteConfigError(PanelbusWriteConfigResponse response)
	{
		// Error codes 7 and 8 get their own lexicon texts, keyed configNotAllowedInOutOfBoxMode
		// and configNotAllowedInOverrideMode; any other code is appended to the general text, and
		// a null response or code -1 gives the no-answer text.
		if (response != null && response.getErrorCode() != -1)
		{
			switch (response.getErrorCode())
			{
			case 7:
				pingFail(PanelbusToolkit.getText("configNotAllowedInOutOfBoxMode"));
				break;
			case 8:
				pingFail(PanelbusToolkit.getText("configNotAllowedInOverrideMode"));
				break;
			default:
				pingFail(PanelbusToolkit.getText("noAswerToConfigPropertiesWithErrorCode") + ": " + response.getErrorCode());
				break;
			}
		}
		else
		{
			pingFail(PanelbusToolkit.getText("noAswerToConfigProperties"));
		}
	}

	public void doForceSyncConfiguration()
	{
		try
		{
			// Waits two seconds first; an interrupt only shortens the wait and the method carries
			// on.
			Thread.sleep(2000L);
		}
		catch (Exception e)
		{
		}

		// if another invocation is in progress (doSyncConfig), then dont do this
		if (!isSyncInProgress())
		{
			configurationChanged();
			syncConfiguration();
		}
	}

	public boolean isSyncInProgress()
	{
		return (syncInProgress);
	}

	public void resetFails()
	{
		// Called from pingOk, so the failure count measures consecutive failed pings.
		failsCount = 0;
	}

	public int incrementFails()
	{
		// Returns the count after incrementing it, which pingFail compares with the network limit.
		failsCount++;
		return (failsCount);
	}

	public int getAiCount()
	{
		// Pin counts come straight from the model and size the pin maps in sync, dump and the pin
		// list.
		return getModel().getAnalogInputCount();
	}

	public int getAoCount()
	{
		return getModel().getAnalogOutputCount();
	}

	public int getDiCount()
	{
		return getModel().getDigitalInputCount();
	}

	public int getDoCount()
	{
		return getModel().getDigitalOutputCount();
	}

	public int getFlCount()
	{
		return getModel().getFloatingOutputCount();
	}

	public int getUioCount()
	{
		return getModel().getUniversInputOutputCount();
	}

	public int getUiCount()
	{
		return getModel().getUniversalInputCount();
	}

	public int getCount(BPanelbusPointType type)
	{
		// Maps a point-type ordinal to a pin count: 1 AI, 2 AO, 3 and 7 DI, 4 and 6 DO, 5
		// floating, 8 UIO, 9 to 12 UI on io16uis and UIO otherwise, 13 UI, and anything else 0.
		int pinType = type.getOrdinal();
		switch (pinType)
		{
		case 1:
			return getAiCount();
		case 2:
			return getAoCount();
		case 3:
		case 7:
			return getDiCount();
		case 4:
		case 6:
			return getDoCount();
		case 5:
			return getFlCount();
		case 8:
			return getUioCount();
		case 9:
		case 10:
		case 11:
		case 12:
			if (isUIDevice())
				return getUiCount();
			else return getUioCount();
		case 13:
		return getUiCount();
		default:
			return 0;
		}
	}
	
	public boolean isSnaponIODevice()
	{
		return getModel().isSnaponIOModel();
	}

	public BOrd doSubmitPointDiscoveryJob(Context cx)
	{
		// Creates a discovery job bound to this device and returns the ord of the submitted job.
		return (new BPanelbusPointDiscoveryJob(this)).submit(cx);
	}

	public final boolean isLicenseValid()
	{
		// A license is needed only when some point has a slot named uid; without such a point, or
		// if reading the points throws, it returns true. Otherwise the honHit feature is checked
		// under three vendor names in turn, any passing check returns true, and false comes only
		// after all three throw.
		boolean hitTool = false;
		try
		{
			BControlPoint points[] = getPoints().getPoints();
			for (int p = 0; p < points.length && hitTool == false; p++)
			{
				if (points[p].get("uid") != null)
				{
					hitTool = true;
				}
			}
		}
		catch (Exception e)
		{
		}

		if (hitTool == false)
		{
			return true;
		}

		try
		{
			Feature f = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honHit");
			f.check();
			return true;
		}
		catch (Exception e)
		{
		}

		try
		{
			Feature f = Sys.getLicenseManager().getFeature("Honeywell", "honHit");
			f.check();
			return true;
		}
		catch (Exception e)
		{
		}

		try
		{
			Feature f = Sys.getLicenseManager().getFeature("HBS_CP", "honHit");
			f.check();
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public void setLastAiPollGroupPoll(BAbsTime t)
	{
		// Uses its own lock object rather than the device monitor held during syncs, so poll-time
		// access never waits for a sync to finish.
		synchronized (_lastAiPollGroupPollSyncObject)
		{
			_lastAiPollGroupPoll = t;
		}
	}

	public BAbsTime getLastAiPollGroupPoll()
	{
		synchronized (_lastAiPollGroupPollSyncObject)
		{
			return (_lastAiPollGroupPoll);
		}
	}

	public void setOutOfBoxMode(boolean isOutOfBoxMode)
	{
		// Plain fields, not slots, so they start false in each new instance; updateDeviceMode sets
		// them from snap-on ping responses.
		this.isOutOfBoxMode = isOutOfBoxMode;
	}

	public void setOverridenMode(boolean isOverridenMode)
	{
		this.isOverridenMode = isOverridenMode;
	}

	public boolean isOutOfBoxMode()
	{
		return isOutOfBoxMode;
	}

	public boolean isOverridenMode()
	{
		return isOverridenMode;
	}

	public boolean isNormalMode()
	{
		// Normal means neither the out-of-box nor the overridden flag is set.
		return !isOutOfBoxMode() && !isOverridenMode();
	}

	// Consecutive ping failures since the last pingOk, compared with the network limit in
	// pingFail.
	private int failsCount = 0;
	// Set and cleared only by setFaultCause; read by isConfigFault.
	private boolean configFault = false;
	// Guards doSyncConfiguration against overlapping runs and lets doForceSyncConfiguration skip
	// while a run is active.
	private boolean syncInProgress = false;
	@SuppressWarnings("unused")
	private boolean waitingForSync = false;

	// Starts at a fixed early time until setLastAiPollGroupPoll is first called.
	private BAbsTime _lastAiPollGroupPoll = BAbsTime.make(1971, BMonth.january, 1);
	private Object _lastAiPollGroupPollSyncObject = new Object();
	private boolean isOutOfBoxMode = false;
	private boolean isOverridenMode = false;

	private static final int PROPS_PER_MESSAGE = 12;
	// A snap-on write-config payload is limited to 128 bytes; a plain point property counts as 4
	// of them.
	private static final int MAX_BYTES_PER_MESSAGE_SNAPON_IO = 128;
	private static final int NORMAL_POINT_PROPERTY_BYTE_SIZE = 4;
	// Overhead of an extended property in getByteCount: one index byte, one status byte and one
	// length byte, the same 3 bytes the batching loops add per extended property.
	private static final int POINT_IDX_SIZE = 1;
	private static final int STATUS_SIZE = 1;
	private static final int LENGTH_SIZE = 1;

	
	// Property groups passed to readDeviceConfig: a sync reads all three, and a property change
	// reads only its own group.
	private static final List<Property> DEVICE_CONFIG_PROPERTIES = Arrays.asList(language, minTimeInSafetyPosition, controllerToIoCommunicationTimeout);
	private static final List<Property> COMM_TIMEOUT_PROPS = Arrays.asList(minTimeInSafetyPosition, controllerToIoCommunicationTimeout);
	private static final List<Property> LANGUAGE_PROPS = Arrays.asList(language);
	
	// Lexicon of this type, used for the short pin-type names in the pin list, with built-in
	// fallbacks when a key is missing.
	private static final Lexicon LEXICON = Lexicon.make(TYPE.getTypeClass());
	// JSON keys of each pin-list entry.
	public static final String KEY_IDENT = "ident";
	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "desc";

	// A plain field, so every new instance of the device syncs on its first good ping.
	private boolean isFirstPingComplete = false;
	
	//region Debugging Helpers
	public void doDumpConfig()
	{
		// Builds the same kind of batches as doSyncConfiguration but prints each request's debug
		// string to standard output instead of sending it; queues are cleared as if each write had
		// succeeded.
		Array<BControlPoint> points = new Array<BControlPoint>(BControlPoint.class);
		points.addAll(getPoints().getPoints());
		points = points.filter(point -> !((BProxyExt) ((BControlPoint) point).getProxyExt()).isDisabled());
		points = points.sort((point1, point2) -> ((BPanelbusProxyExt) ((BControlPoint) point1).getProxyExt()).getPointInfo().getPointType().getOrdinal() < ((BPanelbusProxyExt) ((BControlPoint) point2)
				.getProxyExt()).getPointInfo().getPointType().getOrdinal() ? -1
						: ((BPanelbusProxyExt) ((BControlPoint) point1).getProxyExt()).getPointInfo().getPointType()
								.getOrdinal() == ((BPanelbusProxyExt) ((BControlPoint) point2).getProxyExt()).getPointInfo()
										.getPointType().getOrdinal() ? 0 : 1);

		Array<PanelbusPointProperty> queue = new Array<PanelbusPointProperty>(PanelbusPointProperty.class);
		Boolean[] aiMap = new Boolean[getAiCount()];
		Arrays.fill(aiMap, Boolean.FALSE);

		Boolean[] diMap = new Boolean[getDiCount()];
		Arrays.fill(diMap, Boolean.FALSE);

		Boolean[] aoMap = new Boolean[getAoCount()];
		Arrays.fill(aoMap, Boolean.FALSE);

		Boolean[] doMap = new Boolean[getDoCount()];
		Arrays.fill(doMap, Boolean.FALSE);

		Boolean[] flMap = new Boolean[getFlCount()];
		Arrays.fill(flMap, Boolean.FALSE);

		Boolean[] uioMap = new Boolean[getUioCount()];
		Arrays.fill(uioMap, Boolean.FALSE);

		BPanelbusPointType lastPointType = BPanelbusPointType.unknown;

		for (int i = 0; i < points.size(); i++)
		{
			BPanelbusProxyExt proxy = (BPanelbusProxyExt) ((BControlPoint) points.get(i)).getProxyExt();

			if (i == 0)
			{
				lastPointType = proxy.getPointType();
			}

			if (!proxy.getPointInfo().getAddress().isNull())
			{
				switch (proxy.getPointType().getOrdinal())
				{
				case 1:
					aiMap[proxy.getPointAddress()] = Boolean.TRUE;
					break;
				case 2:
					aoMap[proxy.getPointAddress()] = Boolean.TRUE;
					break;
				case 3:
				case 7:
					diMap[proxy.getPointAddress()] = Boolean.TRUE;
					break;
				case 4:
				case 6:
					doMap[proxy.getPointAddress()] = Boolean.TRUE;
					break;
				case 5:
					flMap[proxy.getPointAddress()] = Boolean.TRUE;
					break;
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					uioMap[proxy.getPointAddress()] = Boolean.TRUE;
					break;
				}
			}

			PanelbusPointProperty[] properties = proxy.getConfig().getPointProperties();

			if (isSnaponIODevice())
			{
				// Snap-on queues are printed under the current point's type before this point's
				// properties are added.
				dumpSnaponIOQueue(queue, proxy.getPointType());
			}
			else
			{

				while (queue.size() > 12)
				{

					PanelbusPointProperty[] tmp = new PanelbusPointProperty[12];
					System.arraycopy(queue.array(), 0, tmp, 0, 12);

					PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), proxy.getPointType(), tmp);

					System.out.println(request.toDebugString());
					queue.removeRange(0, 12);
				}

				if (queue.size() > 12)
				{
					break;
				}

				// Same flush rule as the sync: the queue is printed when this point's properties
				// would push it past 12 or when the point type changes.
				if (queue.size() + properties.length > 12 || !lastPointType.equals(proxy.getPointInfo().getPointType()))
				{
					PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), lastPointType, (PanelbusPointProperty[]) queue.trim());

					System.out.println(request.toDebugString());

					queue.clear();
				}
			}

			lastPointType = proxy.getPointInfo().getPointType();
			queue.addAll(properties);
		}

		if (queue.size() > 0)
		{
			// Prints the remaining properties under the type of the last point added.
			dumpQueue(queue, lastPointType);
		}

		for (int i = 0; i < aiMap.length; i++)
		{
			if (aiMap[i] == false)
			{
				queue.add(new BPanelbusAnalogInputConfig().makeUnusedPointProperty(i));
			}
		}

		dumpQueue(queue, BPanelbusPointType.analogInput);

		for (int i = 0; i < diMap.length; i++)
		{
			if (diMap[i] == false)
			{
				queue.add(new BPanelbusDigitalInputConfig().makeUnusedPointProperty(i));
			}
		}

		dumpQueue(queue, BPanelbusPointType.digitalInput);

		for (int i = 0; i < aoMap.length; i++)
		{
			if (aoMap[i] == false)
			{
				queue.add(new BPanelbusOutputConfig().makeUnusedPointProperty(i));
			}
		}

		dumpQueue(queue, BPanelbusPointType.analogOutput);

		for (int i = 0; i < doMap.length; i++)
		{
			if (doMap[i] == false)
			{
				queue.add(new BPanelbusOutputConfig().makeUnusedPointProperty(i));
			}
		}

		dumpQueue(queue, BPanelbusPointType.relayOutput);

		for (int i = 0; i < flMap.length; i++)
		{
			if (flMap[i] == false)
			{
				queue.add(new BPanelbusOutputConfig().makeUnusedPointProperty(i));
			}
		}

		dumpQueue(queue, BPanelbusPointType.floatingOutput);

		for (int i = 0; i < uioMap.length; i++)
		{
			if (uioMap[i] == false)
			{
				queue.add(new BPanelbusOutputConfig().makeUnusedUioPointProperty(i));
			}
		}

		dumpQueue(queue, BPanelbusPointType.universalInputOutput);
	}

	// Mirrors sendConfiguration, printing the chunks of at most 12 instead of sending them.
	private void dumpQueue(Array<PanelbusPointProperty> queue, BPanelbusPointType pointType)
	{

		if (isSnaponIODevice())
		{
			dumpSnaponIOQueue(queue, pointType);
		}
		else
		{
			while (queue.size() > 0)
			{
				if (queue.size() > 12)
				{
					PanelbusPointProperty[] tmp = new PanelbusPointProperty[12];
					System.arraycopy(queue.array(), 0, tmp, 0, 12);

					PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, tmp);

					System.out.println(request.toDebugString());
					queue.removeRange(0, 12);
				}
				else
				{
					PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, (PanelbusPointProperty[]) queue.trim());

					System.out.println(request.toDebugString());

					queue.clear();
				}
			}
		}
	}

	// Mirrors sendSnapioIOConfiguration's 128-byte batching, printing each request instead of
	// sending it.
	private void dumpSnaponIOQueue(Array<PanelbusPointProperty> queue, BPanelbusPointType pointType)
	{
		int pointPropOverheadLength = 3;
		while (queue.size() > 0)
		{
			int size = getByteCount(queue);
			if (size > MAX_BYTES_PER_MESSAGE_SNAPON_IO)
			{
				Array<PanelbusPointProperty> tmp = new Array<PanelbusPointProperty>(PanelbusPointProperty.class);
				int messageSize = 0;

				for (Iterator<PanelbusPointProperty> iterator = queue.iterator(); iterator.hasNext();)
				{
					PanelbusPointProperty property = (PanelbusPointProperty) iterator.next();
					// Class matching here is exact, so only PanelbusPointProperty itself counts 4
					// bytes, and only PanelbusPointPropertyExtended itself counts overhead plus
					// value length.
					if (property.getClass().equals(PanelbusPointProperty.class))
					{
						if (messageSize + NORMAL_POINT_PROPERTY_BYTE_SIZE <= MAX_BYTES_PER_MESSAGE_SNAPON_IO)
						{
							tmp.add(property);
							messageSize = messageSize + NORMAL_POINT_PROPERTY_BYTE_SIZE;
						}
						else
						{
							break;
						}
					}
					else if (property.getClass().equals(PanelbusPointPropertyExtended.class))
					{
						if (messageSize + pointPropOverheadLength + ((PanelbusPointPropertyExtended) property).getValueOctet().length <= MAX_BYTES_PER_MESSAGE_SNAPON_IO)
						{
							tmp.add(property);
							messageSize = messageSize + pointPropOverheadLength + ((PanelbusPointPropertyExtended) property).getValueOctet().length;
						}
						else
						{
							break;
						}
					}
				}

				PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, (PanelbusPointProperty[]) tmp.trim());

				System.out.println(request.toDebugString());

				queue.removeRange(0, tmp.size());
			}
			else
			{
				PanelbusWriteConfigRequest request = new PanelbusWriteConfigRequest(getModel().getOrdinal(), getDeviceAddress(), pointType, (PanelbusPointProperty[]) queue.trim());

				System.out.println(request.toDebugString());

				queue.clear();
			}
		}
	}
	//endregion

	/**
	 * Returns a JSON list of all pins of the device with the name and description of the point using each pin.
	 */
	public BString doGetPinList()
	{
		// Lists pins in the order AI, floating, AO, DI, relay, UIO, UI, numbered from 1 with the
		// short type name as prefix, e.g. AI1, AI2. Each entry names the point whose type and
		// address ordinal match, or holds an empty string; DI, relay, UIO and UI entries also
		// carry that point's description.
		final BControlPoint[] usedPoints = getPoints().getPoints();
		final JSONArray jsonPinList = new JSONArray();

		String pinTypeIdent = LEXICON.get("PanelbusPointType.analogInput.short", "AI");
		for (int pointAddress = 1; pointAddress <= getAiCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();

			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, BPanelbusPointType.analogInput, pointAddress));
			jsonPinList.put(pinInfo);
		}

		pinTypeIdent = LEXICON.get("PanelbusPointType.floatingOutput.short", "FO");
		for (int pointAddress = 1; pointAddress <= getFlCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();

			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, BPanelbusPointType.floatingOutput, pointAddress));
			jsonPinList.put(pinInfo);
		}

		pinTypeIdent = LEXICON.get("PanelbusPointType.analogOutput.short", "AO");
		for (int pointAddress = 1; pointAddress <= getAoCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();

			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, BPanelbusPointType.analogOutput, pointAddress));
			jsonPinList.put(pinInfo);

		}

		BPanelbusPointType pointType;
		// The io16dis model lists its inputs under the snap-on digital-input type, so the lookup
		// matches points of that type.
		if (this.getModel().equals(BPanelbusDeviceModel.io16dis))
		{
			pointType = BPanelbusPointType.snapOnIODigitalInput;
			pinTypeIdent = LEXICON.get("PanelbusPointType.snapOnIODigitalInput.short", "DI");
		}
		else
		{
			pointType = BPanelbusPointType.digitalInput;
			pinTypeIdent = LEXICON.get("PanelbusPointType.digitalInput.short", "DI");
		}

		for (int pointAddress = 1; pointAddress <= getDiCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();
			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, pointType, pointAddress));
			pinInfo.put(KEY_DESCRIPTION, getDescriptionOfPoint(usedPoints, pointType, pointAddress));
			jsonPinList.put(pinInfo);
		}

		// The io8dors and iod8dors models list their outputs under the snap-on relay type for the
		// same reason.
		if (this.getModel().equals(BPanelbusDeviceModel.io8dors) || this.getModel().equals(BPanelbusDeviceModel.iod8dors))
		{
			pointType = BPanelbusPointType.snapOnIORelayOutput;
			pinTypeIdent = LEXICON.get("PanelbusPointType.snapOnIORelayOutput.short", "RO");
		}
		else
		{
			pointType = BPanelbusPointType.relayOutput;
			pinTypeIdent = LEXICON.get("PanelbusPointType.relayOutput.short", "RO");
		}
		for (int pointAddress = 1; pointAddress <= getDoCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();
			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, pointType, pointAddress));
			pinInfo.put(KEY_DESCRIPTION, getDescriptionOfPoint(usedPoints, pointType, pointAddress));
			jsonPinList.put(pinInfo);

		}

		pinTypeIdent = LEXICON.get("PanelbusPointType.universalInputOutput.short", "UIO");
		for (int pointAddress = 1; pointAddress <= getUioCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();

			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, BPanelbusPointType.universalInputOutput, pointAddress));
			pinInfo.put(KEY_DESCRIPTION, getDescriptionOfPoint(usedPoints, BPanelbusPointType.universalInputOutput, pointAddress));
			jsonPinList.put(pinInfo);
		}
		
		pinTypeIdent = LEXICON.get("PanelbusPointType.universalInput.short", "UI");
		for (int pointAddress = 1; pointAddress <= getUiCount(); pointAddress++)
		{
			JSONObject pinInfo = new JSONObject();

			pinInfo.put(KEY_IDENT, pinTypeIdent + pointAddress);
			pinInfo.put(KEY_NAME, getNameOfPin(usedPoints, BPanelbusPointType.universalInput, pointAddress));
			pinInfo.put(KEY_DESCRIPTION, getDescriptionOfPoint(usedPoints, BPanelbusPointType.universalInput, pointAddress));
			jsonPinList.put(pinInfo);
		}

		return BString.make(jsonPinList.toString());
	}

	private String getNameOfPin(BControlPoint[] usedPoints, BPanelbusPointType pointType, int pointAddress)
	{
		// The first point with a matching type and address ordinal wins; an empty string means no
		// point uses the pin.
		for (BControlPoint usedPoint : usedPoints)
		{
			final BPanelbusPointInfo usedPointInfo = ((BPanelbusProxyExt) usedPoint.getProxyExt()).getPointInfo();
			final BPanelbusPointType usedPointType = usedPointInfo.getPointType();
			final BPanelbusPointAddress usedPointAddr = usedPointInfo.getAddress();
			if (usedPointType.equals(pointType) && pointAddress == usedPointAddr.getOrdinal())
			{
				return usedPoint.getDisplayName(null);
			}
		}
		return "";
	}

	private String getDescriptionOfPoint(BControlPoint[] usedPoints, BPanelbusPointType pointType, int pointAddress)
	{
		for (BControlPoint usedPoint : usedPoints)
		{
			final BPanelbusPointInfo usedPointInfo = ((BPanelbusProxyExt) usedPoint.getProxyExt()).getPointInfo();
			final BPanelbusPointType usedPointType = usedPointInfo.getPointType();
			final BPanelbusPointAddress usedPointAddr = usedPointInfo.getAddress();
			// The description is read for each point before the match check, and the first match's
			// description is returned.
			String description = ((BPanelbusProxyExt) usedPoint.getProxyExt()).getDescription();

			if (usedPointType.equals(pointType) && pointAddress == usedPointAddr.getOrdinal())
			{
				return description;
			}
		}
		return "";
	}

	private int getByteCount(Array<PanelbusPointProperty> queue)
	{
		// Total encoded size of the queue: 4 bytes per plain property, and 1 + 1 + 1 plus the
		// value length per extended one, e.g. a 5-byte value counts 8; classes are matched
		// exactly, so other subclasses add nothing.
		int size = 0;
		for (Iterator<PanelbusPointProperty> iterator = queue.iterator(); iterator.hasNext();)
		{
			PanelbusPointProperty property = iterator.next();
			if (property.getClass().equals(PanelbusPointProperty.class))
			{
				size = size + 4;
			}
			else if (property.getClass().equals(PanelbusPointPropertyExtended.class))
			{
				size = size + POINT_IDX_SIZE + STATUS_SIZE + LENGTH_SIZE + ((PanelbusPointPropertyExtended) property).getValueOctet().length;
			}
		}
		return size;
	}

	/**
	 * Update the point information cache from the point property information.
	 */
	public void updatePointsInfo()
	{
		// Each proxy recomputes its technical address from this device, which is why changed calls
		// this after an address change.
		BControlPoint[] points = getPoints().getPoints();

		for (int i = 0; i < points.length; i++)
		{
			((BPanelbusProxyExt) points[i].getProxyExt()).updateTechnicalAddress(this);
		}
	}

	/**
	 * When panelbus device pings ok.
	 */
	@Override
	public void pingOk()
	{
		if (!getStatus().isDisabled() && !getStatus().isFault() && !getStatus().isDown() && !getStatus().isStale() && getStatus().isNull())
		{
		}

		// Reset panelbus ping failed counter
		resetFails();
		// update status
		super.pingOk();
	}

	/**
	 * When panelbus device pings fail.
	 */
	@Override
	public void pingFail(String cause)
	{
		// Failures up to the network limit are only counted; the device goes down once the count
		// exceeds it, e.g. with a limit of 3 on the fourth consecutive failure. Each failure past
		// the limit also renews the config id, clears synchronised and clears isResetDone.
		if (incrementFails() > getPanelbusNetwork().getMaxFailsUntilDeviceDown())
		{
			super.pingFail(cause);
			configurationChanged();
			this.setIsResetDone(false);
		}
	}

	
}
