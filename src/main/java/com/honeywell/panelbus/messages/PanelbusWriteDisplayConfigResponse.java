/*
 * Reply to PanelbusWriteDisplayConfigRequest; processData returns without reading the payload,
 * leaving only the outcome recorded by PanelbusResponse.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteDisplayConfigResponse extends PanelbusResponse
{
  public PanelbusWriteDisplayConfigResponse(PanelbusWriteDisplayConfigRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;
  }
}
