// Stand-in for the host framework's array utilities.
package com.tridium.util;

public final class ArrayUtil
{
  private ArrayUtil() { }

  public static void sort(int[] a) { java.util.Arrays.sort(a); }
}
