/*
 * Wraps the reply to a PanelbusDebugRequest; processData reads nothing from the payload and
 * returns on every outcome.
 */
package com.honeywell.panelbus.messages;

public class PanelbusDebugResponse 
	extends 
		PanelbusResponse {

	/**
	 * Constructor.
	 * @param request A PanelbusDebugRequest object 
	 */
	public PanelbusDebugResponse(PanelbusDebugRequest request) {
		super(request);
	}

	public void processData(byte[] data) {

		if (!getSuccessfulResponse()) {
			return;
		}}
	}
