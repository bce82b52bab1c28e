/*
 * Runs BQL queries over a station's components to find onboard I/O control points, networks and
 * devices, and picks the lowest free hardware address for an I/O type. Each query accepts a row
 * either as the component itself or as a BDataRow whose first column holds a slot path, which is
 * then resolved. Components are leased before use. findNetwork returns the first network in the
 * space, and findDevice returns the first device whose name matches.
 */
package com.honeywell.iocreation.util;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.config.BHwIOConfigFileEntry;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;
import com.tridium.data.BDataRow;

import java.util.ArrayList;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;

class OnboardIOHelperNVx
{
	//============================================================================
	// findNextFreeAddress
	//============================================================================
	public static int findNextFreeAddress(BOnboardIODevice device, BOnboardIOHwIOType ioType)
	{
		// Collect the control points of the device
		ArrayList<BControlPoint> points = new ArrayList<BControlPoint>();
		// The query is rooted at the device's own ord, so only points below this device are
		// collected.
		BOrd findControlPointsOrd = BOrd.make(device.getAbsoluteOrd().toString() + "|bql:select * from control:ControlPoint");
		BITable<?> table = (BITable<?>) findControlPointsOrd.get(device);
		ColumnList cl = table.getColumns();

	    try (TableCursor<?> cursor = table.cursor())
	    {
	    	while (cursor.next())
	    	{
	    		BControlPoint point;
	    		
	            BIObject obj = cursor.get();
		    	if (obj instanceof BDataRow)
		    	{
		    		BString slotPath = (BString) cursor.cell(cl.get(0));
		    		BOrd ord = BOrd.make(slotPath.getString());
		    		point = (BControlPoint) ord.get(device);
		    	}
		    	else
		    	{
		    		point = (BControlPoint) obj;
		    	}
		    	
		    	// Leased to depth 2 so the proxy extension read in the search below is loaded
		    	// along with the point.
		    	point.lease(2);
		    	points.add(point);
	    	}
	    }
		
		// Find the next free address for the passed in io type
	    int address = 0;
	    boolean inUse = false;
	    // Counts up from 1 and rescans all points for each candidate, stopping at the first
	    // address that no onboard point of the same I/O type holds. For example, points of this
	    // type at 1, 2 and 4 give 3. Points that are not onboard I/O points are skipped.
	    do
	    {
	    	address++;
	    	inUse = false;
	    	
	    	for (int i = 0; i < points.size(); i++)
	    	{
	    		BControlPoint point = points.get(i);
	    		
	    		if (OnboardIOHelper.isOnboardIOPoint(point))
	    		{
	    			BOnboardIOProxyExt proxyExt = (BOnboardIOProxyExt) point.getProxyExt();
	    			
	    			if ((proxyExt.getIoType().equals(ioType)) && (proxyExt.getAddress() == address))
	    			{
	    				inUse = true;
	    				break;
	    			}
	    		}
	    	}
	    }
	    while(inUse);
	    
	    // Verify address validity
	    BHwIOConfigFileEntry hwIOConfig = device.getHwIOConfigFileEntry(BString.make(BHwIOConfigFileEntry.makeIdentifier(ioType, address)));
	    
		// If the device has no config entry for the free address found, -1 is returned instead of
		// the address.
		if (hwIOConfig == null)
		{
			return -1;
		}

	    return address;
	}
	
	//============================================================================
	// findNetwork
	//============================================================================
	public static BOnboardIONetwork findNetwork(BComponent base)
	{
		BOrd findNetworkOrd = BOrd.make(base.getSpace().getAbsoluteOrd().toString() + "|slot:/|bql:select * from clOnboardIO:OnboardIONetwork");
		
		BITable<?> table = (BITable<?>) findNetworkOrd.get(base);
		ColumnList cl = table.getColumns();

	    try (TableCursor<?> cursor = table.cursor())
	    {
	    	if (cursor.next())
	    	{
	    		BOnboardIONetwork network;
	    		
	            BIObject obj = cursor.get();
		    	if (obj instanceof BDataRow)
		    	{
		    		BString slotPath = (BString) cursor.cell(cl.get(0));
		    		BOrd ord = BOrd.make(slotPath.getString());
		    		network = (BOnboardIONetwork) ord.get(base);
		    	}
		    	else
		    	{
		    		network = (BOnboardIONetwork) obj;
		    	}
		    	
		    	network.lease();
	    		return network;
	    	}
	    }
	    
	    return null;
	}
	
	//============================================================================
	// findDevice
	//============================================================================
	public static BOnboardIODevice findDevice(String deviceName, BComponent base)
	{
		// The query covers every onboard device in the space, not only those under base; the name
		// check below picks the match.
		BOrd findDeviceOrd = BOrd.make(base.getSpace().getAbsoluteOrd().toString() + "|slot:/|bql:select * from clOnboardIO:OnboardIODevice");
		
		BITable<?> table = (BITable<?>) findDeviceOrd.get(base);
		ColumnList cl = table.getColumns();

	    try (TableCursor<?> cursor = table.cursor())
	    {
	    	while (cursor.next())
	    	{
	    		BOnboardIODevice device;
	    		
	            BIObject obj = cursor.get();
	            if (obj instanceof BDataRow)
	        	{
	        		BString slotPath = (BString) cursor.cell(cl.get(0));
	        		BOrd ord = BOrd.make(slotPath.getString());
	        		device = (BOnboardIODevice) ord.get(base);
	        	}
	        	else
	        	{
	        		device = (BOnboardIODevice) obj;
	        	}

	        	// Every device scanned is leased before its name is read, including devices that
	        	// do not match.
	        	device.lease();
	        	if (device.getName().equals(deviceName))
	        	{
	        		return device;
	        	}
	    	}
	    }
	    
	    return null;
	}
}
