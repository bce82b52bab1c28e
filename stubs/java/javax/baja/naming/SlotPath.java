// Stand-in for the host framework's slot path: "/a/b" names from the station root, with names
// escaped so that any text can be a slot name.
package javax.baja.naming;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlotPath
{
  public SlotPath(List<String> names) { this.names = Collections.unmodifiableList(new ArrayList<>(names)); }

  public SlotPath(String path)
  {
    List<String> l = new ArrayList<>();
    for (String n : path.split("/")) if (!n.isEmpty()) l.add(n);
    names = Collections.unmodifiableList(l);
  }

  public List<String> getNames() { return names; }
  public int depth() { return names.size(); }
  public String getBody() { return "/" + String.join("/", names); }
  public String getString() { return "slot:" + getBody(); }
  public String toString() { return getString(); }
  public boolean equals(Object o) { return o instanceof SlotPath && ((SlotPath)o).names.equals(names); }
  public int hashCode() { return names.hashCode(); }

  /** A name in which every character but letters, digits and '_' is written $xx (UTF-8 bytes in hex). */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c < 128 && (Character.isLetterOrDigit(c) || c == '_') && !(i == 0 && Character.isDigit(c))) { sb.append(c); continue; }
      for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) sb.append('$').append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && isHex(s, i + 1))
      {
        out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else
      {
        byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
      }
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static boolean isHex(String s, int i)
  {
    return i + 1 < s.length() && Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
  }

  private final List<String> names;
}
