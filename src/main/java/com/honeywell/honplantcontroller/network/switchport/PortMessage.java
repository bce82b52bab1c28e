/*
 * Frames a message as a 4-byte little-endian header then a body; the caller fills the header
 * buffer, and decodeHeader then sizes or reuses the body buffer.
 */
package com.honeywell.honplantcontroller.network.switchport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PortMessage
{

	public static final int HEADER_LENGTH = 4;
	public static final int MAX_BODY_LENGTH = Integer.MAX_VALUE;
	
	private ByteBuffer headerBuffer = ByteBuffer.allocate(HEADER_LENGTH);
	private ByteBuffer data;

	public PortMessage()
	{
		headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
		data = null;
	}

	public boolean decodeHeader()
	{
		if (getHeaderBuffer().position() != HEADER_LENGTH)
			return false;

		getHeaderBuffer().flip();
		// The first header field is skipped; the second one holds the body length.
		getHeaderBuffer().getShort();

		// getShort is signed, so a length field above 32767 reads as negative and is refused;
		// header bytes 00 00 10 00 give a length of 16.
		int length = getHeaderBuffer().getShort();

		if (length < 0 || length > MAX_BODY_LENGTH)
		{
			return false;
		}
		getHeaderBuffer().clear();

		// A body buffer whose limit already equals the length is cleared and reused; a length of 0
		// with no buffer yet leaves data null.
		if (getDataLength() != length)
		{
			setData(ByteBuffer.allocate(length));
			getData().order(ByteOrder.LITTLE_ENDIAN);
		}
		else
		{
			if (getData() != null)
				getData().clear();
		}

		return true;
	}

	public int getDataLength()
	{
		return (getData() == null) ? 0 : getData().limit();
	}

	public ByteBuffer getHeaderBuffer() {
		return headerBuffer;
	}

	public void setHeaderBuffer(ByteBuffer headerBuffer) {
		this.headerBuffer = headerBuffer;
	}

	public ByteBuffer getData() {
		return data;
	}

	public void setData(ByteBuffer data) {
		this.data = data;
	}
}
