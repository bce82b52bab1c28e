/*
 * Finds the station's driver container with a BQL query run from the root of the base component's
 * space. It returns the first match, leased, or null when the query finds none.
 */
package com.honeywell.iocreation.util;

import com.tridium.data.BDataRow;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;

class HelperNVx
{
	//============================================================================
	// findDriverContainer
	//============================================================================
	public static BDriverContainer findDriverContainer(BComponent base)
	{
		// Rooting the query at slot:/ of base's own space means any component in the same station
		// finds the same container, wherever it sits in the tree.
		BOrd findDriverContainerOrd = BOrd.make(base.getSpace().getAbsoluteOrd().toString() + "|slot:/|bql:select * from driver:DriverContainer");
		
		BITable<?> table = (BITable<?>) findDriverContainerOrd.get(base);
		ColumnList cl = table.getColumns();

	    try (TableCursor<?> cursor = table.cursor())
	    {
	    	if (cursor.next())
	    	{
	    		BDriverContainer driverContainer;
	    		
	            BIObject obj = cursor.get();
		    	// A query row can come back as a BDataRow instead of the component itself; then
		    	// its first column holds a slot path, which is resolved against base.
		    	if (obj instanceof BDataRow)
		    	{
		    		BString slotPath = (BString) cursor.cell(cl.get(0));
		    		BOrd ord = BOrd.make(slotPath.getString());
		    		driverContainer = (BDriverContainer) ord.get(base);
		    	}
		    	else
		    	{
		    		driverContainer = (BDriverContainer) obj;
		    	}

	    		driverContainer.lease();
	    		return driverContainer;
	    	}
	    }
	    
	    return null;
	}
}
