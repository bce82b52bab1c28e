/*
 * Reply to PanelbusRunFirmwareRequest; processData reads nothing, leaving only the success flag
 * and error code set by PanelbusResponse.
 */
package com.honeywell.panelbus.messages;

public class PanelbusRunFirmwareResponse extends PanelbusResponse
{
  public PanelbusRunFirmwareResponse(PanelbusRunFirmwareRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;
  }
}
