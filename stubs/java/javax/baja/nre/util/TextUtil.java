// Stand-in for the host framework's text helpers.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil
{
  private TextUtil() { }

  public static String byteToHexString(int b) { return String.format("%02x", b & 0xff); }
  public static char byteToChar(int b, char def) { return b >= 0x20 && b < 0x7f ? (char)b : def; }
  public static String bytesToHexString(byte[] b) { return ByteArrayUtil.toHexString(b); }
  public static String getClassName(Class<?> c) { return c.getSimpleName(); }

  public static String[] splitAndTrim(String s, char sep)
  {
    List<String> l = new ArrayList<>();
    for (String p : s.split(java.util.regex.Pattern.quote(String.valueOf(sep)))) l.add(p.trim());
    return l.toArray(new String[0]);
  }
}
