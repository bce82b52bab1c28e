/*
 * Wraps a list of SwitchPortData; getter and setter both copy the list, so callers never share it,
 * though the elements themselves are shared.
 */
package com.honeywell.honplantcontroller.network.switchport;

import java.util.ArrayList;
import java.util.List;

public class SwitchConfigurationData
{
	
	private List<SwitchPortData> switchPortData; 

	public SwitchConfigurationData()
	{
		switchPortData = new ArrayList<>(); 
	}
	
	public List<SwitchPortData> getSwitchPortData()
	{
		return  new ArrayList<>(switchPortData); 
	}

	public void setSwitchPortData(List<SwitchPortData> switchPortData)
	{
		this.switchPortData = new ArrayList<>(switchPortData); 
	}

}
