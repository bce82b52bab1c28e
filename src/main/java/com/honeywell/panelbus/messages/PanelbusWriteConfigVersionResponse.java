/*
 * Reply to PanelbusWriteConfigVersionRequest; processData returns without reading the payload, so
 * only the outcome set by PanelbusResponse remains.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteConfigVersionResponse extends PanelbusResponse
{
  public PanelbusWriteConfigVersionResponse(PanelbusWriteConfigVersionRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;

  }
}
