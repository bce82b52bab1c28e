/*
 * Helpers for onboard I/O: recognising the four onboard point classes, checking and choosing
 * hardware I/O addresses against a device's config entries, locating or creating the network and
 * device, and copying points. Lookups and the free-address search are passed to
 * OnboardIOHelperNVx. addNewNetwork and addNewDevice add a new component and then read it back
 * through those lookups, so the object returned is the one found in the station, not the local
 * instance.
 */
package com.honeywell.iocreation.util;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.config.BHwIOConfigFileEntry;
import com.honeywell.onboardio.enums.BOnboardIODeviceModel;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.point.BOnboardIOBooleanPoint;
import com.honeywell.onboardio.point.BOnboardIOBooleanWritable;
import com.honeywell.onboardio.point.BOnboardIONumericPoint;
import com.honeywell.onboardio.point.BOnboardIONumericWritable;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

public class OnboardIOHelper
{
	//============================================================================
	// isOnboardIOPoint
	//============================================================================
	public static boolean isOnboardIOPoint(BControlPoint point)
	{
		// Only these four concrete classes count; any other point, or null, gives false.
		if (point instanceof BOnboardIOBooleanPoint ||
			point instanceof BOnboardIOBooleanWritable ||
			point instanceof BOnboardIONumericPoint ||
			point instanceof BOnboardIONumericWritable)
		{
			return true;
		}
		
		return false;
	}
	
	//============================================================================
	// isAddressValid
	//============================================================================
	public static boolean isAddressValid(BOnboardIODevice device, BOnboardIOHwIOType ioType, int address)
	{
		// An address is valid exactly when the device has a config entry for the identifier built
		// from the I/O type and address; this does not check whether a point already uses it.
		BHwIOConfigFileEntry hwIOConfig = device.getHwIOConfigFileEntry(BString.make(BHwIOConfigFileEntry.makeIdentifier(ioType, address)));
		
		if (hwIOConfig == null)
		{
			return false;
		}
		
		return true;
	}
	
	//============================================================================
	// findNextFreeAddress
	//============================================================================
	public static int findNextFreeAddress(BOnboardIODevice device, BOnboardIOHwIOType ioType)
	{
		return OnboardIOHelperNVx.findNextFreeAddress(device, ioType);
	}
	
	//============================================================================
	// findNetwork
	//============================================================================
	public static BOnboardIONetwork findNetwork(BComponent base)
	{
		return OnboardIOHelperNVx.findNetwork(base);
	}
	
	//============================================================================
	// findDevice
	//============================================================================
	public static BOnboardIODevice findDevice(String deviceName, BComponent base)
	{
		return OnboardIOHelperNVx.findDevice(deviceName, base);
	}
	
	//============================================================================
	// addNewNetwork
	//============================================================================
	public static BOnboardIONetwork addNewNetwork(BComponent base)
	{
		BDriverContainer driverContainer = Helper.findDriverContainer(base);
		BOnboardIONetwork network = new BOnboardIONetwork();
		// The network is added without a name, so the lookup that follows goes by type through
		// findNetwork, not by name.
		driverContainer.add(null, network);
		network = findNetwork(base);
		return network;
	}
	
	//============================================================================
	// addNewDevice
	//============================================================================
	public static BOnboardIODevice addNewDevice(BOnboardIONetwork network)
	{
		BOnboardIODevice device = new BOnboardIODevice();
		// Every device added here gets this model, and its escaped display tag becomes the slot
		// name that findDevice then matches against.
		device.setModel(BOnboardIODeviceModel.claxehseries26);
		String deviceName = SlotPath.escape(device.getModel().getDisplayTag(null));
		network.add(deviceName, device);
		device = findDevice(deviceName, network);
		return device;
	}
	
	//============================================================================
	// createClone
	//============================================================================
	public static BControlPoint createClone(BControlPoint point)
	{
		BControlPoint clone = null;

		// Each branch makes a new instance of the point's own class and copies the original into
		// it; a point of any other class yields null.
		if (point instanceof BOnboardIOBooleanPoint)
		{
			clone = new BOnboardIOBooleanPoint();
			clone.copyFrom(point);
		}
		else if (point instanceof BOnboardIOBooleanWritable)
		{
			clone = new BOnboardIOBooleanWritable();
			clone.copyFrom(point);
		}
		else if (point instanceof BOnboardIONumericPoint)
		{
			clone = new BOnboardIONumericPoint();
			clone.copyFrom(point);
		}
		else if (point instanceof BOnboardIONumericWritable)
		{
			clone = new BOnboardIONumericWritable();
			clone.copyFrom(point);
		}
		
		return clone;
	}
}
