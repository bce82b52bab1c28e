/*
 * Holds one switch port's settings and runtime state as a Niagara component, and reacts to edits
 * of enabled, macAddressFilter and allowedMACAddress by auditing them and pushing them to the
 * plant controller. changed() filters out ignored contexts, decoding, non-steady state and
 * disabled services, then calls validateAndWriteData, which validates the whole parent
 * BSwitchPortConfiguration. If validation passes, it writes the port file and sends one switch
 * message on a background thread. If it fails, the property name is recorded per port number in a
 * map owned by the parent. When a later change validates cleanly, that map is replayed, the file
 * rewritten and the map cleared. MAC list validation lives here too and feeds the config status
 * properties.
 */
package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.honplantcontroller.network.switchport.enums.BCommandTypeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BMACAddressFilterEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortModeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortSpeedEnum;
import com.honeywell.honplantcontroller.network.util.PlantCtrlCommon;
import com.honeywell.honplantcontroller.network.util.PlantNetworkLexicon;
import com.honeywell.honplantcontroller.service.BHonPlantControllerService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * Each property declared here has a matching Property constant and accessor pair in the generated
 * block below; they must stay in step because changed() compares the incoming Property against
 * those constants by identity.
 */
@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "enabled", defaultValue = "false", type = "boolean", flags = 1),
		@NiagaraProperty(name = "connectionSpeedProperty", type = "BEnum", defaultValue = "BSwitchPortSpeedEnum.DEFAULT", flags = 67),
		@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.down", flags = 67),
		@NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "", flags = 67, facets=@Facet(name="BFacets.MULTI_LINE", value="BBoolean.TRUE")),
		@NiagaraProperty(name = "configStatus", type = "BStatus", defaultValue = "BStatus.DEFAULT", flags = 65),
		@NiagaraProperty(name = "configFaultCause", type = "BString", defaultValue = "", flags = 65, facets=@Facet(name="BFacets.MULTI_LINE", value="BBoolean.TRUE")),
		@NiagaraProperty(name = "lastOkTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 65),
		@NiagaraProperty(name = "lastFailTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 65),
		@NiagaraProperty(name = "lastFaultCause", type = "String", defaultValue = "", flags = 65, facets=@Facet(name="BFacets.MULTI_LINE", value="BBoolean.TRUE")),
		@NiagaraProperty(name = "mode", type = "BEnum", defaultValue = "BSwitchPortModeEnum.DEFAULT", flags = 67),
		@NiagaraProperty(name = "connectedDeviceMACAddress", defaultValue = "", type = "BString", flags = 67,facets=@Facet(name="BFacets.MULTI_LINE", value="BBoolean.TRUE")),
		@NiagaraProperty(name = "macAddressFilter", defaultValue = "BMACAddressFilterEnum.DEFAULT", type = "BEnum"),
		@NiagaraProperty(name = "allowedMACAddress", type = "String", defaultValue = "", facets=@Facet(name="BFacets.MULTI_LINE", value="BBoolean.TRUE")),
		@NiagaraProperty(name = "cableDiagnostics", type = "BCableDiagnostics", defaultValue = "new BCableDiagnostics()")
		})
public class BSwitchPortConfigDetails extends BComponent 
{
	/*+ ------------------------------------------------------------  + */
	/*+ ------------ START BAJA AUTO GENERATED CODE ------------------ + */
	/*+ ------------------------------------------------------------  + */
	public static final Property enabled = newProperty(1, false, null);
	// A change to this property drives the enablePort command path in validateAndWriteData.
	public boolean getEnabled() { return getBoolean(enabled); }
	public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

	//////Start Connection Speed///////
	public static final Property connectionSpeedProperty = newProperty(67, BSwitchPortSpeedEnum.DEFAULT, null);
	public BEnum getConnectionSpeedProperty() { return (BEnum) get(connectionSpeedProperty); }
	public void setConnectionSpeedProperty(BEnum v) { set(connectionSpeedProperty, v, null); }
	////////End Connection Speed///////
	
	public static final Property status = newProperty(67, BStatus.down, null);
	public BStatus getStatus() { return (BStatus) get(status); }
	public void setStatus(BStatus v) { set(status, v, null); }
	// Changes to faultCause are dropped early by changed(), so runtime status text can be updated
	// without triggering audits or file writes.
	public static final Property faultCause = newProperty(67, "", BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
	public String getFaultCause() { return getString(faultCause); }
	public void setFaultCause(String v) { setString(faultCause, v, null); }
	
	// configStatus and configFaultCause hold the latest validation or file-write result; changed()
	// returns early for both, which keeps setConfigStatusAndCause, called from inside
	// validateAndWriteData, from re-entering the write path.
	public static final Property configStatus = newProperty(65, BStatus.DEFAULT, null);
	public BStatus getConfigStatus() { return (BStatus) get(configStatus); }
	public void setConfigStatus(BStatus v) { set(configStatus, v, null); }
	public static final Property configFaultCause = newProperty(65, "", BFacets.make(BFacets.MULTI_LINE,BBoolean.TRUE));
	public String getConfigFaultCause() { return getString(configFaultCause); }
	public void setConfigFaultCause(String v) { setString(configFaultCause, v, null); }
	// Changes to lastOkTime, lastFailTime and lastFaultCause pass the early filters in changed()
	// but match none of its branches, so they cause neither an audit nor a write.
	public static final Property lastOkTime = newProperty(65, BAbsTime.NULL, null);
	public BAbsTime getLastOkTime() { return (BAbsTime) get(lastOkTime); }
	public void setLastOkTime(BAbsTime v) { set(lastOkTime, v, null); }
	public static final Property lastFailTime = newProperty(65, BAbsTime.NULL, null);
	public BAbsTime getLastFailTime() { return (BAbsTime) get(lastFailTime); }
	public void setLastFailTime(BAbsTime v) { set(lastFailTime, v, null); }
	public static final Property lastFaultCause = newProperty(65, "", BFacets.make(BFacets.MULTI_LINE,BBoolean.TRUE));
	public String getLastFaultCause() { return getString(lastFaultCause); }
	public void setLastFaultCause(String v) { setString(lastFaultCause, v, null); }
	
	//////Start Mode///////
	public static final Property mode = newProperty(67, BSwitchPortModeEnum.DEFAULT, null);
	// Mode has no branch in changed(), so editing it is neither audited nor written from this
	// class.
	public BEnum getMode() { return (BEnum) get(mode); }
	public void setMode(BEnum v) { set(mode, v, null); }
	////////End Mode///////

	
	public static final Property connectedDeviceMACAddress = newProperty(67, "",	BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
	// Used as the suffix of the audit source path when status changes; changed() skips writes for
	// its own edits.
	public String getConnectedDeviceMACAddress() { return getString(connectedDeviceMACAddress); }
	public void setConnectedDeviceMACAddress(String v) { setString(connectedDeviceMACAddress, v, null); }
	
	// A change here drives the enableAcessControl command path and a MAC filter state message.
	public static final Property macAddressFilter = newProperty(0,
			BMACAddressFilterEnum.DEFAULT, null);
	public BEnum getMacAddressFilter() { return (BEnum) get(macAddressFilter); }
	public void setMacAddressFilter(BEnum v) { set(macAddressFilter, v, null); }
	
	// Newline-separated list of permitted MAC addresses, checked by validateMACAddresses; a change
	// drives the setAccessControlList command path.
	public static final Property allowedMACAddress = newProperty(0, "",	BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
	public String getAllowedMACAddress() { return getString(allowedMACAddress); }
	public void setAllowedMACAddress(String v) { setString(allowedMACAddress, v, null); }
	
	// Nested diagnostics component; changed() has no branch for it.
	public static final Property cableDiagnostics = newProperty(0, new BCableDiagnostics(), null);
	public BCableDiagnostics getCableDiagnostics() { return (BCableDiagnostics) get(cableDiagnostics); }
	public void setCableDiagnostics(BCableDiagnostics v) { set(cableDiagnostics, v, null); }

/*+ ------------------------------------------------------------  + */
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------------- + */
	/*+ ------------------------------------------------------------  + */

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSwitchPortConfigDetails.class);
	
	// The early returns run in a fixed order, and any one of them stops the change from being
	// audited or written.
	public void changed(Property property, Context context)
	{
		super.changed(property, context);
		
		// Sets made with this context return here, before any other check, so code can update
		// properties without causing an audit or a write.
		if(context instanceof SwitchPortUpdateIgnoreContext)
		{
			return;
		}
		
		// These four are written by this class itself or by runtime status updates, so reacting to
		// them would loop back into validation and writing.
		if(	property == faultCause || 
				property == connectedDeviceMACAddress ||
				property == configStatus ||
				property == configFaultCause)
		{
			return;
		}
		
		// Values applied while a station is decoded are not user edits, so no audit or file write
		// happens for them.
		if (    null != context
			 && context.equals(Context.decoding)) 
		{
			return;
		}
		//skip config file update when not in steady state
		if (!Sys.atSteadyState()) {
			return;
		}
		
		// Requires the parent configuration to be running and enabled, and the plant controller
		// service to be enabled.
		if(!isWriteAllowed(this))
		{
			return;
		}
		
		BComplex configuration = getParent();
		
		// A component not placed under a BSwitchPortConfiguration has nothing to validate against
		// or write to.
		if (!(configuration instanceof BSwitchPortConfiguration)) {
			return;
		}
		
		BSwitchPortConfiguration switchPortConfigurationService = (BSwitchPortConfiguration)configuration;
		
		// look for the change in each of the  property
		// and update switch config file
		if (property == status) {
			Sys.getAuditor().audit(
					new AuditEvent("Changed", getSlotPath().toString() + "\\" + getConnectedDeviceMACAddress(),property.getName(), "", get(property).toString(), ""));
		} else if (property == allowedMACAddress) {
			// With a null context there is no user, and the audit records an empty user name.
			BUser user = null;
			if (null != context){
				user = context.getUser();
			}
			Sys.getAuditor().audit(new AuditEvent("Changed", getSlotPath().toString() + "\\" + getAllowedMACAddress(),property.getName(), "", get(property).toString(), (user == null?"":user.getUsername())));
			// The audit is recorded before validation, so it is logged even when the change is
			// later held back by validation errors.
			validateAndWriteData(property, switchPortConfigurationService, BCommandTypeEnum.setAccessControlList);
		} else if (property == macAddressFilter) {
			BUser user = null;
			if (null != context){
				user = context.getUser();
			}
			Sys.getAuditor().audit(
					new AuditEvent("Changed", getSlotPath().toString() + "\\" + getMacAddressFilter().getTag(),
							property.getName(), "", get(property).toString(), (user == null?"":user.getUsername())));
			validateAndWriteData(property, switchPortConfigurationService, BCommandTypeEnum.enableAcessControl);
		} else if (property == enabled) {
			BUser user = null;
			if (null != context){
				user = context.getUser();
			}
			Sys.getAuditor().audit(
					new AuditEvent("Changed", getSlotPath().toString() + "\\" + getEnabled(),
							property.getName(), "", get(property).toString(), (user == null?"":user.getUsername())));
			validateAndWriteData(property, switchPortConfigurationService, BCommandTypeEnum.enablePort);
		}
	}
	
	
	/*******************************************
	 *  Method to validate condition under  witch switch port config file should be written.
	 *  1. Check whether switch port service is running
	 *  2. Check whether Switch port config is enabled
	 *  3. Check whether plant controller service is enabled
	 * ***************************************/
	protected boolean isWriteAllowed(BSwitchPortConfigDetails switchPortConfigDetails)
	{
		// Null details yield false rather than an exception.
		if(null == switchPortConfigDetails)
		{
			return false;
		}
		
		//Get Switch port configuration object from parent
		BComplex portConfiguration = switchPortConfigDetails.getParent();
		
		if(!(portConfiguration instanceof BSwitchPortConfiguration))
		{
			return false;
		}
		
		BSwitchPortConfiguration portConfigurationService = (BSwitchPortConfiguration)portConfiguration;
		
		//Check whether switch port service is running and enabled in station
		if(portConfigurationService.isRunning() 
				&& portConfigurationService.getEnabled())
		{
			//Check whether plant controller service is enabled in station
			if(((BHonPlantControllerService)portConfigurationService.getParent()).getEnabled())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/***********************************************************
	 * Validate the configuration and update the plant controller switch port config file
	 ***********************************************************/			
	protected void validateAndWriteData(Property property, BSwitchPortConfiguration switchConfiguration,
			BCommandTypeEnum commandTypeEnum) {

		// Validation covers the whole parent configuration, not only this port, and runs before
		// the JNI check so status stays current even without the native layer.
		List<String> errorMessages = switchConfiguration.validateAndUpdateStatus();

		// Without JNI nothing is recorded for replay and nothing is written.
		if (!PlantCtrlCommon.isJNIAvailable()) {
			return;
		}
		if (!errorMessages.isEmpty()) {
			// The edit is only remembered under this port's number; the next clean validation
			// replays it.
			updateChangedPropertiesAfterErrorCondition(property, switchConfiguration);
			return;
		}

		// Obtained through the overridable factory so subclasses can supply another handler.
		SwitchPortHandler switchPortHandler = createSwitchPortHandler();
		
		//Write all properties that were previously changed but were not written due to validation errors
		Map<Integer, Set<String>> changedPropertiesAfterErrorCondition = switchConfiguration.getChangedPropertiesAfterErrorCondition();
		
		// Recorded changes take priority: the current property is recorded with them, everything is
		// handed to the replay thread and this returns without the single-property write below, and
		// the replay also rewrites the port file.
		if(!changedPropertiesAfterErrorCondition.keySet().isEmpty())
		{
			// The current property joins the recorded ones, so it is sent during the replay rather
			// than by the switch below.
			updateChangedPropertiesAfterErrorCondition(property, switchConfiguration);
			writeAllPropertiesChangedAfterErrorConditionInThread(switchConfiguration, switchPortHandler);
			return;
		}
		
		// writeToPortFile writes the entire configuration; its return value is compared with
		// WRITE_SUCCESS_STATUS, and any other value counts as a failure.
		int writeStatus = switchPortHandler.writeToPortFile(switchConfiguration);
		
		if(writeStatus == WRITE_SUCCESS_STATUS)
		{
			// Sets status on this component only; changed() ignores configStatus, so this does not
			// recurse.
			setConfigStatusAndCause(BStatus.ok, "");	
			// An ordinal with no case here still gets the file write but no switch message.
			switch (commandTypeEnum.getOrdinal()) {
			case BCommandTypeEnum.ENABLE_PORT:
				switchPortHandler
						.writeSwitchPortStateConfigMessageInThread(this);
				break;
			case BCommandTypeEnum.SET_ACCESS_CONTROL_LIST:
				switchPortHandler.writeSwitchMACFilterListMessageInThread(this);
				break;
			case BCommandTypeEnum.ENABLE_ACESS_CONTROL:
				switchPortHandler.writeSwitchMACFilterStateMessageInThread(this);
				break;
			}
		}
		else
		{
			// On a failed write no switch message is sent and the fault text comes from the
			// lexicon.
			setConfigStatusAndCause(BStatus.fault, PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.write.failed"));
		}
	}

	// Returns the shared handler instance; tests or subclasses can override this to substitute
	// another.
	protected SwitchPortHandler createSwitchPortHandler()
	{
		return SwitchPortHandler.getInstance();
	}
	
	// Adds the property name under this port's number in the parent's shared map. The set drops
	// duplicates, so if enabled is changed twice while the configuration is invalid, one "enabled"
	// entry remains and the replay sends the current value once. Components whose names are not
	// switchPort1 to switchPort4 all land under key 0.
	protected void updateChangedPropertiesAfterErrorCondition(Property property, 
			BSwitchPortConfiguration switchConfiguration)
	{
		Map<Integer, Set<String>> changedPropertiesAfterErrorCondition = switchConfiguration.getChangedPropertiesAfterErrorCondition();
		
		int switchPortNumber = getSwitchPortNumber(this);
		
		Set<String> properties = changedPropertiesAfterErrorCondition.get(switchPortNumber);
		
		if(null == properties)
		{
			properties = new HashSet<String>();
			changedPropertiesAfterErrorCondition.put(switchPortNumber, properties);
		}
		
		properties.add(property.getName());
		
		changedPropertiesAfterErrorCondition.put(switchPortNumber, properties);
	}
	
	// Starts a new thread on each call; the caller does not wait for it. The anonymous Runnable
	// takes its inputs through init instead of reading the captured parameters.
	protected void writeAllPropertiesChangedAfterErrorConditionInThread(final BSwitchPortConfiguration switchConfiguration, 
			final SwitchPortHandler switchPortHandler)
	{
		new Thread(new Runnable()
		{
			private BSwitchPortConfiguration switchConfiguration;
			private SwitchPortHandler switchPortHandler;
			
			public Runnable init(BSwitchPortConfiguration switchConfiguration, 	SwitchPortHandler switchPortHandler) 
			{
				this.switchConfiguration = switchConfiguration;
				this.switchPortHandler = switchPortHandler;

				return this;
			}

			public void run() 
			{
				if(null == switchConfiguration || null == switchPortHandler)
				{
					return;
				}
				// The map is re-read from the parent when the thread runs, so entries added
				// between scheduling and running are included.
				writeAllPropertiesChangedAfterErrorCondition(switchConfiguration,
						switchPortHandler, switchConfiguration.getChangedPropertiesAfterErrorCondition());
			}
		}.init(switchConfiguration, switchPortHandler)).start();
	}
	
	// Sends every recorded message port by port, then writes the port file once, sets this
	// component's config status from that write, and clears the map.
	protected void writeAllPropertiesChangedAfterErrorCondition(BSwitchPortConfiguration switchConfiguration, 
			SwitchPortHandler switchPortHandler, Map<Integer, Set<String>> changedPropertiesAfterErrorCondition)
	{
		Set<Integer> switchPortNumbers = changedPropertiesAfterErrorCondition.keySet();
		
		for(Integer portNumber : switchPortNumbers)
		{
			Set<String> changedProperties = changedPropertiesAfterErrorCondition.get(portNumber);
			
			// If no details exist for a recorded port number, that port is skipped, yet its
			// entries are still discarded by the clearing step below.
			BSwitchPortConfigDetails switchPortConfigDetails = switchConfiguration.getSwitchPortConfigDetails(portNumber);
			
			if((null != switchPortConfigDetails) && !changedProperties.isEmpty())
			{
				writeChangedPortDetails(switchPortConfigDetails, changedProperties, switchPortHandler);
			}
		}
		
		int writeStatus = switchPortHandler.writeToPortFile(switchConfiguration);
		
		// Only the component whose change started the replay gets the resulting config status, not
		// each replayed port.
		if(writeStatus == WRITE_SUCCESS_STATUS)
		{
			setConfigStatusAndCause(BStatus.ok, "");
		}
		else
		{
			setConfigStatusAndCause(BStatus.fault, PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.write.failed"));
		}
		
		// Replacing the map with a new empty one makes the next clean change take the
		// single-property path in validateAndWriteData.
		switchConfiguration.setChangedPropertiesAfterErrorCondition(new HashMap<Integer, Set<String>>());
	}
	

	// Sends one synchronous message per recorded name on the calling thread. Names other than the
	// three handled here are ignored, and HashSet iteration order leaves the order of messages
	// unspecified.
	protected void writeChangedPortDetails(BSwitchPortConfigDetails switchPortConfigDetails,
			Set<String> changedProperties, SwitchPortHandler switchPortHandler)
	{
		for(String property : changedProperties)
		{
			if(enabled.getName().equals(property))
			{
				// Sleep for 2 seconds before sending the command
				try 
				{ 
					// Each port state message is preceded by a two-second pause; an interrupt
					// restores the interrupt flag and the message is still sent.
					Thread.sleep(2000);
				} 
				catch (InterruptedException e) 
				{ 
					Thread.currentThread().interrupt();
				}
				
				switchPortHandler.writeSwitchPortStateConfigMessage(switchPortConfigDetails);
			}
			else if(macAddressFilter.getName().equals(property))
			{
				switchPortHandler.writeSwitchMACFilterStateMessage(switchPortConfigDetails);
			}
			else if(allowedMACAddress.getName().equals(property))
			{
				switchPortHandler.writeSwitchMACFilterListMessage(switchPortConfigDetails);
			}
		}
	}
	
	/***********************************************************
	 * Check the allowed MAC address list for duplicates, count and format
	 ***********************************************************/
	private List<String> validateMACAddresses() {
		// Only one error category is reported, in priority order: duplicates, then more than 16
		// entries, then bad format.
		List<String> errorMessages = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(
				getAllowedMACAddress(), "\n");
		String invalidMACAddress = "";
		int totalTokens=0;
		List<String> macAddressList = new ArrayList<String>();
		boolean duplicateMACAddressFound = false;
		String duplicateMACAddresses = "";
		while(tokenizer.hasMoreTokens())
		{
			// Trimming also removes a trailing carriage return from CRLF input, and blank lines
			// are skipped without being counted.
			String nextToken = tokenizer.nextToken().trim();
			
			if(nextToken.length() <= 0)
			{
				continue;
			}
			
			// The count includes duplicate and malformed entries, so 17 non-blank lines give the
			// exceeded error unless a duplicate was found first.
			totalTokens++;
			// check whether list contains the mac address
			if (macAddressList.contains(nextToken.toUpperCase())) {
				duplicateMACAddressFound = true;
				if (duplicateMACAddresses.length() > 0) {
					duplicateMACAddresses = duplicateMACAddresses + ", " + nextToken;
				} else {
					duplicateMACAddresses = duplicateMACAddresses + nextToken;
				}
			}
			// Add mac to the list
			macAddressList.add(nextToken.toUpperCase());
			// Format is checked on the trimmed token in its original case, and every malformed
			// token is gathered into a comma-separated list.
			if (!isMacAddressValid(nextToken)){
				if (invalidMACAddress.length() > 0){
					invalidMACAddress = invalidMACAddress + ", " + nextToken;
				} else {
					invalidMACAddress = invalidMACAddress + nextToken;
				}
			}
		}

		if (duplicateMACAddressFound){
			// Add error message
			errorMessages.add(PlantNetworkLexicon.getLexicon().getText("switch.port.allowed.mac.address.duplicate",
					new Object[]{duplicateMACAddresses}));
		} else if (totalTokens > 16) {
			String faultCause = PlantNetworkLexicon.getLexicon().getText("switch.port.allowed.mac.address.exceeded",
					new Object[]{"16"});
			errorMessages.add(faultCause);
		} else if (invalidMACAddress.length() > 0){
			// Add a comma separated list
			String faultCause = PlantNetworkLexicon.getLexicon().getText("switch.port.invalid.mac.address",
					new Object[]{invalidMACAddress});
			errorMessages.add(faultCause);
		}
		
		return errorMessages;
	}

	// Returns a new list, which is currently filled only by the MAC address checks.
	public List<String> validate()
	{
		List<String> errorMessages = new ArrayList<String>();
		
		errorMessages.addAll(validateMACAddresses());
		
		return errorMessages;
	}
	
	// The first message, if any, becomes this component's configFaultCause; the full list goes
	// back to the caller.
	public List<String> validateAndUpdateStatus()
	{
		List<String> errorMessages = validate();

		if(errorMessages.isEmpty())
		{
			setConfigStatusAndCause(BStatus.ok, "");	
		}
		else
		{
			setConfigStatusAndCause(BStatus.fault, errorMessages.get(0));
		}
		
		return errorMessages;
	}
	/*******************************************
	 * Function to check mac address is valid or not 
	 * **************************************/
	public static boolean isMacAddressValid(String macAddress) {

		// Null is invalid.
		if (null == macAddress) 
		{
			return false;
		}

		// Accepts six colon pairs ("00:1A:2B:3C:4D:5E"), six hyphen pairs ("00-1a-2b-3c-4d-5e") or
		// three dotted groups of four ("001a.2b3c.4d5e"). matches() requires the whole string to
		// fit one alternative, so mixed separators such as "00:1A-2B:3C:4D:5E" fail.
		String regex = "^([0-9A-Fa-f]{2}[:]){5}([0-9A-Fa-f]{2})|"
				+ "^([0-9A-Fa-f]{2}[-]){5}([0-9A-Fa-f]{2})|" +
				"([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$";
		
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(regex);

		Matcher m = p.matcher(macAddress);

		boolean result = m.matches();
		
		if(result)
		{
			try 
			{ 
				// After a match, the separators listed by SwitchPortHandler are stripped and the
				// rest is parsed as hexadecimal. If any separator the regex allowed is left in the
				// string, the parse throws and the address is rejected.
				String rawMACString = new String (macAddress).trim().replace("\n", "");
				
				rawMACString = macAddressremoveSeperatorInMACAddress(rawMACString);
				
				new BigInteger(rawMACString, 16); 
			} 
			catch (Exception  e) 
			{
				return false;
			}
		}

		return result;
	}


	// setStatus passes a null context, so when writes are allowed changed() audits the status
	// change; the faultCause update is ignored there.
	public void setStatusAndCause(BStatus status, String faultCause)
	{
		setStatus(status);
		setFaultCause(faultCause);
	}

	// Both setters pass a null context, and changed() returns early for both properties.
	public void setConfigStatusAndCause(BStatus status, String faultCause)
	{
		setConfigStatus(status);
		setConfigFaultCause(faultCause);
		
	}
	
	// A plain field rather than a property, so edits to it never reach changed(); the getter
	// returns a copy, so changes to the result do not affect this component.
	public Map<Integer, SwitchPortConnectedMACData> getMacAddress()
	{
		return new HashMap<Integer, SwitchPortConnectedMACData>(macAddress);
	}

	public void setMacAddress(Map<Integer, SwitchPortConnectedMACData> macAddress)
	{
		// The argument is copied, so the caller's later edits do not leak in; a null map throws
		// NullPointerException from the HashMap constructor.
		this.macAddress = new HashMap<Integer, SwitchPortConnectedMACData>(macAddress);
	}
	
	// Removes each supported separator string in turn, for example "00:1A:2B:3C:4D:5E" becomes
	// "001A2B3C4D5E" when ":" is in the list.
	private static String macAddressremoveSeperatorInMACAddress(String macAddress){
		for (String string : SwitchPortHandler.SUPPORTED_MAC_ADDRESS_SEPERATORS)
		{
			macAddress = macAddress.replace(string, "");
		}
		return macAddress;
	}
	
	// Maps the component's slot name to a port number, so "switchPort3" gives 3. Null details or
	// any other name give 0.
	public static int getSwitchPortNumber(BSwitchPortConfigDetails changedSwitchPortConfigDetails)
	{
		if(null == changedSwitchPortConfigDetails)
		{
			return 0;
		}
		
		String name = changedSwitchPortConfigDetails.getName();
		
		if("switchPort1".equals(name))
		{
			return 1;
		}
		if("switchPort2".equals(name))
		{
			return 2;
		}
		if("switchPort3".equals(name))
		{
			return 3;
		}
		if("switchPort4".equals(name))
		{
			return 4;
		}
		
		return 0;
	}
	
	private Map<Integer, SwitchPortConnectedMACData> macAddress = new HashMap<Integer, SwitchPortConnectedMACData>();
	
	// The value writeToPortFile returns on success; any other return is treated as a failed write.
	private static final int WRITE_SUCCESS_STATUS = 1;
}
