package com.honeywell.honplantcontroller.hmi.service;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Niagara HMI device on the BACnet network; it overrides the inherited enabled, address and config
 * slots so each gets its own default and the flags value 5.
 */
@NiagaraType
@NiagaraProperty(
	name = "hmiDeviceName",
	type = "String",
	defaultValue = "HMIDevice",
	flags = 5
)
@NiagaraProperty(
	name = "enabled",
	type = "BBoolean",
	override = true,
	defaultValue = "BBoolean.TRUE",
	flags = 5
)
@NiagaraProperty(
	name = "address",
	type = "BBacnetAddress",
	override = true,
	defaultValue = "new BBacnetAddress()",
	flags = 5
)
@NiagaraProperty(
	name = "config",
	type = "BBacnetConfigDeviceExt",
	override = true,
	defaultValue = "new BBacnetConfigDeviceExt()",
	flags = 5
)
public class BHMIDevice extends BBacnetDevice {


	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.honplantcontroller.hmi.service.BHMIDevice(3731510425)1.0$ @*/

  //region Property "hmiDeviceName"

  /**
   * Slot for the {@code hmiDeviceName} property.
   * @see #getHmiDeviceName
   * @see #setHmiDeviceName
   */
  public static final Property hmiDeviceName = newProperty(5, "HMIDevice", null);
  
  /**
   * Get the {@code hmiDeviceName} property.
   * @see #hmiDeviceName
   */
  public String getHmiDeviceName() { return getString(hmiDeviceName); }
  
  /**
   * Set the {@code hmiDeviceName} property.
   * @see #hmiDeviceName
   */
  public void setHmiDeviceName(String v) { setString(hmiDeviceName, v, null); }

  //endregion Property "hmiDeviceName"

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(5, BBoolean.TRUE.getBoolean(), null);

  //endregion Property "enabled"

  //region Property "address"

  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(5, new BBacnetAddress(), null);

  //endregion Property "address"

  //region Property "config"

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(5, new BBacnetConfigDeviceExt(), null);

  //endregion Property "config"

  //region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHMIDevice.class);

  //endregion Type

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	@Override
	public void started() throws Exception
	{
		// The superclass must start first so the config extension and its device object exist
		// before their slots are touched.
		super.started();

		// Set the flags of the objectId slot of the device object
		BComponent deviceObject = getConfig().getDeviceObject();
		// The slot is looked up by name at runtime, so a device object without an "objectId" slot
		// would leave this null.
		Slot slotObjectId = deviceObject.getSlot("objectId");
		// This replaces the slot's whole flag set with 1 rather than adding to it, so any other
		// flags on objectId are cleared.
		deviceObject.setFlags(slotObjectId, 1);
	}
}
