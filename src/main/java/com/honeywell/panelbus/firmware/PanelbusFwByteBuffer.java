package com.honeywell.panelbus.firmware;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.util.ByteBuffer;

public class PanelbusFwByteBuffer
  extends ByteBuffer
{
  public PanelbusFwByteBuffer(byte[] buf, int len)
  {
    super(buf, len);
  }

  public PanelbusFwByteBuffer(byte[] buf)
  {
    super(buf);
  }

  public PanelbusFwByteBuffer(int initialCapacity)
  {
    super(initialCapacity);
  }

  public PanelbusFwByteBuffer() {}

  // reads a fixed-length ASCII field, cut at the first NUL character
  public String readAsciiString(int length)
    throws IOException
  {
    byte[] buf = new byte[length];
    if (read(buf) != length)
    {
      throw new EOFException();
    }
    String result = new String(buf, StandardCharsets.US_ASCII);
    int terminator = result.indexOf('\u0000');
    if (terminator >= 0)
    {
      result = result.substring(0, terminator);
    }
    return result;
  }
}
