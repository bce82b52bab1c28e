/*
 * Reply to PanelbusStartFirmwareDownloadRequest; processData returns without reading the payload,
 * so callers rely on the success flag and error code.
 */
package com.honeywell.panelbus.messages;

public class PanelbusStartFirmwareDownloadResponse extends PanelbusResponse
{
  public PanelbusStartFirmwareDownloadResponse(PanelbusStartFirmwareDownloadRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;

  }
}
