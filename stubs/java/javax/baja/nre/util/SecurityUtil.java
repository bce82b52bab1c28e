// Stand-in for the host framework's security helper: a comparison of secrets that takes the same
// time wherever they differ.
package javax.baja.nre.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SecurityUtil
{
  private SecurityUtil() { }

  public static boolean equals(String a, String b)
  {
    return a != null && b != null && MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
  }
}
