// Stand-in for the host framework's growable byte buffer.
package javax.baja.nre.util;

import java.io.ByteArrayOutputStream;

public class ByteBuffer extends ByteArrayOutputStream
{
  public ByteBuffer() { }
  public ByteBuffer(int size) { super(size); }

  public void writeByte(int b) { write(b); }
  public void write(byte[] b) { write(b, 0, b.length); }
  /** The backing bytes; the first available() are valid. */
  public byte[] getBytes() { return buf; }
  public int available() { return count; }
}
