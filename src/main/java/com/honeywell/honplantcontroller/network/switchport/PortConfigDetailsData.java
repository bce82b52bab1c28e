/*
 * Carries the fields shared by the switch port messages, a port id plus message type, command and
 * status enums, and is the base class that cable diagnostics and RSTP data extend with their own
 * fields.
 */
package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.honplantcontroller.network.switchport.enums.BCommandTypeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BPortMessageTypeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortStatusEnum;

public class PortConfigDetailsData
{
	/**
	 * The id starts as 0 and the enum fields as null, and no setter checks its argument.
	 */
	private int switchPortID;
	private BPortMessageTypeEnum messageType;
	private BCommandTypeEnum command;
	private BSwitchPortStatusEnum status;
	
	public BSwitchPortStatusEnum getStatus()
	{
		return status;
	}
	public void setStatus(BSwitchPortStatusEnum status)
	{
		this.status = status;
	}
	public int getSwitchPortID()
	{
		return switchPortID;
	}
	public void setSwitchPortID(int switchPortID)
	{
		this.switchPortID = switchPortID;
	}
	public BPortMessageTypeEnum getMessageType()
	{
		return messageType;
	}
	public void setMessageType(BPortMessageTypeEnum messageType)
	{
		this.messageType = messageType;
	}
	public BCommandTypeEnum getCommand()
	{
		return command;
	}
	public void setCommand(BCommandTypeEnum command)
	{
		this.command = command;
	}
	
	/**
	 * Builds a one-line debug text from the getters; a field not yet set prints as null, e.g.
	 * "PortConfigDetailsData.switchPortID: 0;  .messageType: null; ...".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("");
		
		sb.append("PortConfigDetailsData.switchPortID: " + getSwitchPortID());
		sb.append(";  .messageType: " + getMessageType());
		sb.append("; .command: " + getCommand());
		sb.append("; .status: " + getStatus());
		
		return sb.toString();
	}

}
