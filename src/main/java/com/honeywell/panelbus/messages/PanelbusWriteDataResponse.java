/*
 * Reply to PanelbusWriteDataRequest; processData returns without reading the payload, so only the
 * outcome recorded by PanelbusResponse applies.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteDataResponse extends PanelbusResponse
{
  public PanelbusWriteDataResponse(PanelbusWriteDataRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;

  }

}
