// Stand-in for the host framework's growable byte buffer: written at its end, read big-endian (or
// little-endian once set) from a read position.
package javax.baja.nre.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class ByteBuffer extends ByteArrayOutputStream
{
  public ByteBuffer() { }
  public ByteBuffer(int size) { super(size); }
  public ByteBuffer(byte[] bytes, int len) { buf = bytes; count = len; }
  public ByteBuffer(byte[] bytes) { this(bytes, bytes.length); }

  public void writeByte(int b) { write(b); }
  public void write(byte[] b) { write(b, 0, b.length); }
  /** The backing bytes; the first available() are valid. */
  public byte[] getBytes() { return buf; }
  public int available() { return count; }

  /** Empties the buffer: writing and reading start over. */
  public synchronized void reset() { super.reset(); pos = 0; }

  public void seek(int position) { pos = position; }
  public int getPosition() { return pos; }
  public void setBigEndian(boolean bigEndian) { this.bigEndian = bigEndian; }
  public void skipBytes(int n) { pos += n; }

  public byte readByte() throws IOException { need(1); return buf[pos++]; }
  public short readShort() throws IOException
  {
    need(2);
    int a = buf[pos++] & 0xff, b = buf[pos++] & 0xff;
    return (short)(bigEndian ? a << 8 | b : b << 8 | a);
  }
  public int readInt() throws IOException
  {
    int a = readShort() & 0xffff, b = readShort() & 0xffff;
    return bigEndian ? a << 16 | b : b << 16 | a;
  }

  /** Reads up to b.length bytes; the number read, -1 at the end. */
  public int read(byte[] b)
  {
    int n = Math.min(b.length, count - pos);
    if (n <= 0) return b.length == 0 ? 0 : -1;
    System.arraycopy(buf, pos, b, 0, n);
    pos += n;
    return n;
  }

  /** Reads up to len bytes into b from off; the number read, -1 at the end. */
  public int read(byte[] b, int off, int len)
  {
    int n = Math.min(len, count - pos);
    if (n <= 0) return len == 0 ? 0 : -1;
    System.arraycopy(buf, pos, b, off, n);
    pos += n;
    return n;
  }

  private void need(int n) throws IOException { if (pos + n > count) throw new EOFException(); }

  private int pos;
  private boolean bigEndian = true;
}
