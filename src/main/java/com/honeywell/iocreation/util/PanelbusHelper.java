/*
 * Helpers for panelbus I/O: recognising and cloning panelbus points, picking free point and device
 * addresses, checking which device counts support a point type, creating networks and devices, and
 * finding the platform service. Point types are handled by ordinal. Ordinals 1 to 8 and 13 each
 * map to a default device model and to one of the device's I/O counts, and
 * pointTypeToDefaultDeviceModel, isAssignable and isAddressValid all keep that mapping.
 * addNewNetwork and addNewDevice find what they added by comparing child handles before and after
 * the add.
 */
package com.honeywell.iocreation.util;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.point.BPanelbusBooleanPoint;
import com.honeywell.panelbus.point.BPanelbusBooleanWritable;
import com.honeywell.panelbus.point.BPanelbusNumericPoint;
import com.honeywell.panelbus.point.BPanelbusNumericWritable;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.platPanelbus.BPanelbusPlatformServiceNpsdk;
import com.tridium.platform.BPlatformServiceContainer;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BStation;
import javax.baja.util.BServiceContainer;

public class PanelbusHelper
{
	//============================================================================
	// isPanelbusPoint
	//============================================================================
	public static boolean isPanelbusPoint(BControlPoint point)
	{
		// Only these four concrete classes count as panelbus points; null or any other point gives
		// false.
		if (point instanceof BPanelbusBooleanPoint ||
			point instanceof BPanelbusBooleanWritable ||
			point instanceof BPanelbusNumericPoint ||
			point instanceof BPanelbusNumericWritable)
		{
			return true;
		}
		
		return false;
	}
	
	//============================================================================
	// findNextFreeAddress
	//============================================================================
	public static int findNextFreeAddress(BPanelbusDevice device, BPanelbusPointType pointType)
	{
    	// Leases the device to depth 10 so its points and their proxy extensions are loaded before
    	// they are read.
    	device.lease(10);
        BControlPoint[] points = device.getPoints().getPoints();

		BPanelbusPointAddress temp = BPanelbusPointAddress.make(pointType, 1);
		int maxAddress = temp.getMaxAddress(); // doesn't depend on the panelbus point we pass in, so just set it to the first slot
    	
		int address = 1;
		boolean inUse = false;
		
		// Tries each address from 1 to maxAddress and returns the first one that no point of the
		// same type holds. With a maximum of 8 and points of this type at 1, 2 and 3, the result
		// is 4. A result of -1 means every address is taken.
		while (address <= maxAddress)
		{
			inUse = false;
			
			for (int i = 0; i < points.length; i++)
			{  
				points[i].lease(3);
				// Every point of the device is cast to a panelbus proxy extension here, so a point
				// with another kind of proxy extension throws ClassCastException.
				if (((BPanelbusProxyExt) points[i].getProxyExt()).getPointInfo().getPointType().equals(pointType) &&
	    			(address == ((BPanelbusProxyExt) points[i].getProxyExt()).getPointInfo().getAddress().getOrdinal()))
				{
					inUse = true;
					break;
				}
			}
	    	
			// If not in use, set it to this address
			if (!inUse)
			{
				return address;
			}

			address++;
		}

	    return -1;
	}

	//============================================================================
	// getNetworks
	//============================================================================
	public static BPanelbusNetwork[] getNetworks(BComponent base)
	{
		return PanelbusHelperNVx.getNetworks(base);
	}

	/**
	 * Walks up from target to its station, then down through the first service container, that
	 * container's first platform service container, and that container's first panelbus platform
	 * service. It loads slots and syncs the component space at each step so the children are
	 * present. A null target, no station, or a missing container or service at any level gives
	 * null.
	 */
	public static BPanelbusPlatformServiceNpsdk getPanelbusPlatformServiceNpsdk(BComponent target) throws Exception
	{
		BPanelbusPlatformServiceNpsdk service = null;
		if (null == target) {
			return service;
		}

		BStation station = getStation(target);
		if (null == station) {
			return service;
		}

		// for all children of the type - BServiceContainer
		BServiceContainer[] services = (BServiceContainer[]) station.getChildren(BServiceContainer.class);
		if (services == null || services.length <= 0) {
			return service;
		}

		// Use the first BServiceContainer found
		BServiceContainer serviceContainer = services[0];

		// Sync so we make sure all children are loaded of the child containers
		serviceContainer.loadSlots();
		serviceContainer.getComponentSpace().sync();
		BPlatformServiceContainer[] platformServiceContainers =
				(BPlatformServiceContainer[]) serviceContainer
						.getChildren(BPlatformServiceContainer.class);
		if (platformServiceContainers == null || platformServiceContainers.length <= 0) {
			return service;
		}

		// Use the first BPlatformServiceContainer found
		BPlatformServiceContainer platformServiceContainer = platformServiceContainers[0];

		//Sync again so we make sure all children are loaded
		platformServiceContainer.loadSlots();
		platformServiceContainer.getComponentSpace().sync();
		BPanelbusPlatformServiceNpsdk[] panelbusPlatformServiceNpsdks =
				(BPanelbusPlatformServiceNpsdk[]) platformServiceContainer.getChildren(BPanelbusPlatformServiceNpsdk.class);
		if (panelbusPlatformServiceNpsdks == null
				|| panelbusPlatformServiceNpsdks.length <= 0) {
			return service;
		}

		// Use the first BPanelbusPlatformServiceNpsdk found
		service = panelbusPlatformServiceNpsdks[0];

		//Sync again so we make sure all children are loaded
		service.loadSlots();
		service.getComponentSpace().sync();

		return service;
	}

	/**
	 * Follows parents until a BStation is reached; null input, or reaching the top without finding
	 * a station, gives null.
	 */
	private static BStation getStation(BComplex component) {
		BStation station = null;
		if (null == component) {
			return station;
		}

		while ((component != null) && (!(component instanceof BStation))) {
			component = component.getParent();
		}
		if (null != component) {
			station = (BStation) component;
		}
		return station;
	}

	//============================================================================
	// getDevices
	//============================================================================
	public static BPanelbusDevice[] getDevices(BPanelbusNetwork network)
	{
		return PanelbusHelperNVx.getDevices(network);
	}
	
	//============================================================================
	// addNewNetwork
	//============================================================================
	public static BPanelbusNetwork addNewNetwork(BComponent base)
	{
		BDriverContainer driverContainer = Helper.findDriverContainer(base);
		BPanelbusNetwork network = new BPanelbusNetwork();

		// Records the existing networks so the new one, added without a name, can be picked out by
		// its handle after the add.
		Object[] networksBefore = driverContainer.getChildren(BPanelbusNetwork.class);
		driverContainer.add(null, network);
		Object[] networksAfter = driverContainer.getChildren(BPanelbusNetwork.class);

		// Returns the first network whose handle is not in the before list; handles a and b before
		// and a, b and c after give c. If every network was already there, network ends as null.
		// If there are no networks after the add, the local instance is returned.
		for (int i = 0; i < networksAfter.length; i++)
		{
			network = (BPanelbusNetwork) networksAfter[i];
			
			for (int j = 0; j < networksBefore.length; j++)
			{
				if (network.getHandle().equals(((BPanelbusNetwork) networksBefore[j]).getHandle()))
				{
					network = null;
					break;
				}
			}
			
			if (network != null)
			{
				return network;
			}
		}

		return network;
	}
	
	//============================================================================
	// addNewDevice
	//============================================================================
	public static BPanelbusDevice addNewDevice(BPanelbusNetwork network, BPanelbusDeviceModel model)
	{
		BPanelbusDevice device = new BPanelbusDevice();
		device.setModel(model);
		// The slot name is the escaped display model followed by the suffix "_1?".
		String name = SlotPath.escape(model.getDisplayModel(null)) + "_1?";

		// Uses the same before-and-after handle comparison as addNewNetwork and returns the first
		// device not present before the add.
		Object[] devicesBefore = network.getChildren(BPanelbusDevice.class);
		network.add(name, device);
		Object[] devicesAfter = network.getChildren(BPanelbusDevice.class);

		for (int i = 0; i < devicesAfter.length; i++)
		{
			device = (BPanelbusDevice) devicesAfter[i];
			
			for (int j = 0; j < devicesBefore.length; j++)
			{
				if (device.getHandle().equals(((BPanelbusDevice) devicesBefore[j]).getHandle()))
				{
					device = null;
					break;
				}
			}
			
			if (device != null)
			{
				return device;
			}
		}

		return device;
	}
	
	//============================================================================
	// pointTypeToDefaultDeviceModel
	//============================================================================
	public static BPanelbusDeviceModel pointTypeToDefaultDeviceModel(BPanelbusPointType pointType)
	{
		// Ordinals not listed, such as 9 to 12, fall through to xf830; for example, ordinal 6
		// gives io8dors.
		switch(pointType.getOrdinal())
		{
			case 1:
				return BPanelbusDeviceModel.xf821;
			case 2:
				return BPanelbusDeviceModel.xf822;
			case 3:
				return BPanelbusDeviceModel.xf823;
			case 4:
				return BPanelbusDeviceModel.xf824;
			case 5:
				return BPanelbusDeviceModel.xf825r;
			case 6:
				return BPanelbusDeviceModel.io8dors;
			case 7:
				return BPanelbusDeviceModel.io16dis;
			case 8:
				return BPanelbusDeviceModel.io16uios;
			case 13:
				return BPanelbusDeviceModel.io16uis;
		}
			
		return BPanelbusDeviceModel.xf830;
	}
	
	//============================================================================
	// isAssignable
	//============================================================================
	public static boolean isAssignable(BPanelbusDevice device, BPanelbusPointType pointType)
	{
		// Ordinals 6 and 7 test the same counts as 4 and 3, the DO and DI counts; any unlisted
		// ordinal gives false.
		switch(pointType.getOrdinal())
		{
			case 1:
				return device.getAiCount() > 0;
			case 2:
				return device.getAoCount() > 0;
			case 3:
				return device.getDiCount() > 0;
			case 4:
				return device.getDoCount() > 0;
			case 5:
				return device.getFlCount() > 0;
			case 6:
				return device.getDoCount() > 0;
			case 7:
				return device.getDiCount() > 0;
			case 8:
				return device.getUioCount() > 0;
			case 13:
				return device.getUiCount() > 0;
		}
			
		return false;
	}
	
	//============================================================================
	// isAddressValid
	//============================================================================
	public static boolean isAddressValid(BPanelbusDevice device, BPanelbusPointType pointType, int address)
	{
		// A valid address lies between 1 and the device's count for the type, inclusive; with a DI
		// count of 8, ordinal 3 accepts 1 to 8 and rejects 0 and 9.
		switch(pointType.getOrdinal())
		{
			case 1:
				return (address > 0 && device.getAiCount() >= address);
			case 2:
				return (address > 0 && device.getAoCount() >= address);
			case 3:
				return (address > 0 && device.getDiCount() >= address);
			case 4:
				return (address > 0 && device.getDoCount() >= address);
			case 5:
				return (address > 0 && device.getFlCount() >= address);
			case 6:
				return (address > 0 && device.getDoCount() >= address);
			case 7:
				return (address > 0 && device.getDiCount() >= address);
			case 8:
				return (address > 0 && device.getUioCount() >= address);
			case 13:
				return (address > 0 && device.getUiCount() >= address);
		}
		
		return false;
	}
	
	//============================================================================
	// isAddressAvailable
	//============================================================================
	public static boolean isAddressAvailable(BPanelbusDevice device, BPanelbusPointType pointType, int address)
	{
		// Availability is decided by the device's points container, whereas isAddressValid checks
		// only the range.
		return device.getPoints().checkAvailableAddress(pointType, address);
	}
	
	//============================================================================
	// getNextAvailableDeviceAddress
	//============================================================================
	public static BEnum getNextAvailableDeviceAddress(BPanelbusDevice[] devices, BPanelbusDeviceModel model)
	{
		// With 64 or more devices, no search is made and the model's undefined address is
		// returned.
		if (devices.length >= 64)
		{
			return getAddressBasedOnModel(model);
		}
		else
		{
			boolean addr[] = new boolean[16];
			
			for(int i = 0; i < devices.length; i++)
			{
				// Only devices of the same model with a defined address mark their device address
				// as taken; a device address outside 0 to 15 throws
				// ArrayIndexOutOfBoundsException.
				if(devices[i].getModel().equals(model) && !devices[i].getAddress().equals(getAddressBasedOnModel(model)))
				{
					addr[devices[i].getDeviceAddress()] = true;
				}
			}
			
			// The first unmarked index i becomes the address, offset by 2 for SnapOn models and by
			// 1 otherwise; marked indices 0 and 1 give i = 2 and a panelbus address of 3.
			for(int i = 0; i < 16; i++)
			{
				if(!addr[i])
				{
					if(model.isSnaponIOModel())
					{
						return BSnapOnIODeviceAddress.make((i+2));
					}
					else
					{
						return BPanelbusDeviceAddress.make((i+1));
					}
				}
			}
		}
		
		// Reached only when all 16 slots are marked; it gives the panelbus undefined address even
		// for SnapOn models.
		return BPanelbusDeviceAddress.undefined;
	}
	
	//============================================================================
	// getAddressBasedOnModel
	//============================================================================
	private static BEnum getAddressBasedOnModel(BPanelbusDeviceModel model)
	{
		// Returns the undefined value of the address enum that matches the model, so comparisons
		// with a device's address use the same enum kind.
		if(model.isSnaponIOModel())
		{
			return BSnapOnIODeviceAddress.undefined;
		}
		else
		{
			return BPanelbusDeviceAddress.undefined;
		}
	}
	
	//============================================================================
	// createClone
	//============================================================================
	public static BControlPoint createClone(BControlPoint point)
	{
		BControlPoint clone = null;

		// Each branch makes a new instance of the point's own class and copies the original into
		// it; any other class gives null.
		if (point instanceof BPanelbusBooleanPoint)
		{
			clone = new BPanelbusBooleanPoint();
			clone.copyFrom(point);
		}
		else if (point instanceof BPanelbusBooleanWritable)
		{
			clone = new BPanelbusBooleanWritable();
			clone.copyFrom(point);
		}
		else if (point instanceof BPanelbusNumericPoint)
		{
			clone = new BPanelbusNumericPoint();
			clone.copyFrom(point);
		}
		else if (point instanceof BPanelbusNumericWritable)
		{
			clone = new BPanelbusNumericWritable();
			clone.copyFrom(point);
		}
		
		return clone;
	}
}
