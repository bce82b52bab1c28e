// Stand-in for the host framework's version number: dot-separated whole numbers (a part may be
// negative), compared part by part from the left; a missing part counts as 0.
package com.tridium.nre.util;

import java.util.Arrays;

public final class Version implements Comparable<Version>
{
  public Version(String s)
  {
    this.s = s;
    parts = Arrays.stream(s.split("\\.")).mapToInt(Integer::parseInt).toArray();
  }

  public int compareTo(Version o)
  {
    for (int i = 0; i < Math.max(parts.length, o.parts.length); i++)
    {
      int c = Integer.compare(i < parts.length ? parts[i] : 0, i < o.parts.length ? o.parts[i] : 0);
      if (c != 0) return c;
    }
    return 0;
  }

  public String toString() { return s; }

  private final String s;
  private final int[] parts;
}
