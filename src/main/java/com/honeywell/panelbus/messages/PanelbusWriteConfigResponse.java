/*
 * Reply to PanelbusWriteConfigRequest; processData ignores the payload, so only the denial or
 * timeout outcome from PanelbusResponse is recorded.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteConfigResponse extends PanelbusResponse
{
  public PanelbusWriteConfigResponse(PanelbusWriteConfigRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;
  }
}
