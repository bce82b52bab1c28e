/*
 * Holds one cable diagnostics reading: a status and a result code for each of the four pairs A to
 * D as plain ints, added to the port id, message type, command and status inherited from
 * PortConfigDetailsData.
 */
package com.honeywell.honplantcontroller.network.switchport;

public class CableDiagnosticsData extends PortConfigDetailsData
{
	/**
	 * Every pair field reads 0 until its setter is called, so an unset pair cannot be told apart
	 * from a stored 0, and the setters accept any int without checking its range.
	 */
	private int pairAStatus; 
	private int pairAResult;
	private int pairBStatus;
	private int pairBResult;
	private int pairCStatus;
	private int pairCResult;
	private int pairDStatus;
	private int pairDResult;
	
	public int getPairAStatus()
	{
		return pairAStatus;
	}

	public void setPairAStatus(int pairAStatus)
	{
		this.pairAStatus = pairAStatus;
	}

	public int getPairAResult()
	{
		return pairAResult;
	}

	public void setPairAResult(int pairAResult)
	{
		this.pairAResult = pairAResult;
	}

	public int getPairBStatus()
	{
		return pairBStatus;
	}

	public void setPairBStatus(int pairBStatus)
	{
		this.pairBStatus = pairBStatus;
	}

	public int getPairBResult()
	{
		return pairBResult;
	}

	public void setPairBResult(int pairBResult)
	{
		this.pairBResult = pairBResult;
	}

	public int getPairCStatus()
	{
		return pairCStatus;
	}

	public void setPairCStatus(int pairCStatus)
	{
		this.pairCStatus = pairCStatus;
	}

	public int getPairCResult()
	{
		return pairCResult;
	}

	public void setPairCResult(int pairCResult)
	{
		this.pairCResult = pairCResult;
	}

	public int getPairDStatus()
	{
		return pairDStatus;
	}

	public void setPairDStatus(int pairDStatus)
	{
		this.pairDStatus = pairDStatus;
	}

	public int getPairDResult()
	{
		return pairDResult;
	}

	public void setPairDResult(int pairDResult)
	{
		this.pairDResult = pairDResult;
	}
}
