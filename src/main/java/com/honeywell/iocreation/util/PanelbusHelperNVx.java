/*
 * Runs BQL queries to find Panelbus networks in a component's space, and Panelbus devices under a
 * given network, and returns each set as an array of leased components. Both methods follow the
 * same path: build an ord from the space's absolute ord, a base slot path and a bql select,
 * resolve it to a table, then walk its cursor. Each row becomes a component either directly or by
 * resolving the slot path held in the row's first column.
 */
package com.honeywell.iocreation.util;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.tridium.data.BDataRow;

import java.util.ArrayList;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;

public class PanelbusHelperNVx
{
	public static BPanelbusNetwork[] getNetworks(BComponent tree)
	{
	    ArrayList<BPanelbusNetwork> networks = new ArrayList<BPanelbusNetwork>();
	    // The base path is the root slot, so the query searches the whole space of tree, not only
	    // the part below tree.
	    BOrd query = BOrd.make(tree.getSpace().getAbsoluteOrd() + "|slot:/|bql:select * from clPanelBus:PanelbusNetwork");
	    BITable tbl = (BITable)query.get(tree);
	
	    ColumnList columnList = tbl.getColumns();
	
	    // try-with-resources closes the cursor even if a cast or ord resolution throws partway
	    // through the rows.
	    try (TableCursor<BIObject> cursor = tbl.cursor())
	    {
	        while (cursor.next())
	        {
	        	BIObject obj = cursor.get();
	            BPanelbusNetwork network = null;
	
	            if (obj instanceof BDataRow)
	            {   // data row: resolve the network from the slot path in the first column
	                BString slotPath = (BString)cursor.cell(columnList.get(0));
	                BOrd tmpOrd = BOrd.make(slotPath.getString());
	                network = (BPanelbusNetwork) tmpOrd.get(tree);
	            }
	            else
	            {
	                network = (BPanelbusNetwork)obj;
	            }
	
	            network.lease();
	            networks.add(network);
	        }
	    }
	
	    // A query with no matches yields an empty array rather than null.
	    return networks.toArray(new BPanelbusNetwork[networks.size()]);
	}
	
	public static BPanelbusDevice[] getDevices(BPanelbusNetwork network)
	{
	    ArrayList<BPanelbusDevice> devices = new ArrayList<BPanelbusDevice>();
	
	    // The base path is the network's own slot path, so only devices at or below that network
	    // are found.
	    BOrd query = BOrd.make(network.getSpace().getAbsoluteOrd() + "|" +
	        network.getSlotPath().toString() + "|bql:select * from clPanelBus:PanelbusDevice");
	
	    BITable tbl = (BITable)query.get(network);
	
	    ColumnList columnList = tbl.getColumns();
	
	    try (TableCursor<BIObject> cursor = tbl.cursor())
	    {
	        while (cursor.next())
	        {
	        	BIObject obj = cursor.get();
	            BPanelbusDevice device = null;
	
	            if (obj instanceof BDataRow)
	            {   // data row: resolve the device from the slot path in the first column
	                BString slotPath = (BString)cursor.cell(columnList.get(0));
	                BOrd tmpOrd = BOrd.make(slotPath.getString());
	                device = (BPanelbusDevice)tmpOrd.get(network);
	            }
	            else
	            {
	                device = (BPanelbusDevice)obj;
	            }
	
	            device.lease();
	            devices.add(device);
	        }
	    }
	
	    return devices.toArray(new BPanelbusDevice[devices.size()]);
	}
}
