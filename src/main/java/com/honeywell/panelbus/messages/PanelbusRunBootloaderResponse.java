/*
 * Reply to PanelbusRunBootloaderRequest; processData ignores the payload, so only the outcome
 * recorded by PanelbusResponse applies.
 */
package com.honeywell.panelbus.messages;

public class PanelbusRunBootloaderResponse extends PanelbusResponse
{
  public PanelbusRunBootloaderResponse(PanelbusRunBootloaderRequest request)
  {
    super(request);
  }

	public void processData(byte[] data)
	{
    if (!getSuccessfulResponse())
      return;
  }
}
