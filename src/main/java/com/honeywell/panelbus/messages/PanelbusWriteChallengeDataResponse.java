/*
 * Reply to PanelbusWriteChallengeDataRequest; processData returns without reading the payload,
 * leaving only the outcome recorded by PanelbusResponse.
 */
package com.honeywell.panelbus.messages;

public class PanelbusWriteChallengeDataResponse extends PanelbusResponse
{
  public PanelbusWriteChallengeDataResponse(PanelbusWriteChallengeDataRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;

  }
}
