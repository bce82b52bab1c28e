// Stand-in for the host framework's byte array helpers: hex text and dumps.
package javax.baja.nre.util;

public final class ByteArrayUtil
{
  private ByteArrayUtil() { }

  public static String toHexString(byte[] b) { return toHexString(b, 0, b.length); }

  public static String toHexString(byte[] b, int off, int len)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = off; i < off + len && i < b.length; i++) sb.append(String.format("%02x", b[i] & 0xff));
    return sb.toString();
  }

  public static byte[] hexStringToBytes(String s)
  {
    s = s.replaceAll("\\s", "");
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  public static void hexDump(byte[] b)
  {
    for (int i = 0; i < b.length; i += 16)
    {
      StringBuilder hex = new StringBuilder(), txt = new StringBuilder();
      for (int j = i; j < i + 16 && j < b.length; j++)
      {
        hex.append(String.format("%02x ", b[j] & 0xff));
        txt.append(TextUtil.byteToChar(b[j] & 0xff, '.'));
      }
      System.out.println(String.format("%04x: %-48s %s", i, hex, txt));
    }
  }
}
