/*
 * Holds RSTP state for the switch: the bridge id and root bridge id as byte arrays, plus a role
 * and a status enum for each of ports 1 to 3, on top of the fields inherited from
 * PortConfigDetailsData.
 */
package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.honplantcontroller.network.rstp.BRSTPPortRoleEnum;
import com.honeywell.honplantcontroller.network.rstp.BRSTPPortStatusEnum;

public class RSTPConfigDetailsData extends PortConfigDetailsData
{
	/**
	 * Both id arrays must be set before they are read, since the getters call clone on the field
	 * and a null field throws NullPointerException.
	 */
	private byte[] bridgeId;
	private byte[] rootBridgeId;
	private BRSTPPortRoleEnum port1RoleEnum;
	private BRSTPPortStatusEnum port1StatusEnum;
	private BRSTPPortRoleEnum port2RoleEnum;
	private BRSTPPortStatusEnum port2StatusEnum;
	private BRSTPPortRoleEnum port3RoleEnum;
	private BRSTPPortStatusEnum port3StatusEnum;

	public byte[] getBridgeId()
	{
		// Returns a copy, so a caller changing the array cannot change the stored id.
		return bridgeId.clone();
	}

	public void setBridgeId(byte[] bridgeId)
	{
		// Stores a copy of the argument, so later changes to the caller's array do not reach this
		// object; a null argument throws NullPointerException.
		this.bridgeId = bridgeId.clone();
	}

	public byte[] getRootBridgeId()
	{
		return rootBridgeId.clone();
	}

	public void setRootBridgeId(byte[] rootBridgeId)
	{
		this.rootBridgeId = rootBridgeId.clone();
	}

	public BRSTPPortRoleEnum getPort1RoleEnum()
	{
		return port1RoleEnum;
	}

	public void setPort1RoleEnum(BRSTPPortRoleEnum port1RoleEnum)
	{
		this.port1RoleEnum = port1RoleEnum;
	}

	public BRSTPPortStatusEnum getPort1StatusEnum()
	{
		return port1StatusEnum;
	}

	public void setPort1StatusEnum(BRSTPPortStatusEnum port1StatusEnum)
	{
		this.port1StatusEnum = port1StatusEnum;
	}

	public BRSTPPortRoleEnum getPort2RoleEnum()
	{
		return port2RoleEnum;
	}

	public void setPort2RoleEnum(BRSTPPortRoleEnum port2RoleEnum)
	{
		this.port2RoleEnum = port2RoleEnum;
	}

	public BRSTPPortStatusEnum getPort2StatusEnum()
	{
		return port2StatusEnum;
	}

	public void setPort2StatusEnum(BRSTPPortStatusEnum port2StatusEnum)
	{
		this.port2StatusEnum = port2StatusEnum;
	}

	public BRSTPPortRoleEnum getPort3RoleEnum()
	{
		return port3RoleEnum;
	}

	public void setPort3RoleEnum(BRSTPPortRoleEnum port3RoleEnum)
	{
		this.port3RoleEnum = port3RoleEnum;
	}

	public BRSTPPortStatusEnum getPort3StatusEnum()
	{
		return port3StatusEnum;
	}

	public void setPort3StatusEnum(BRSTPPortStatusEnum port3StatusEnum)
	{
		this.port3StatusEnum = port3StatusEnum;
	}

}
