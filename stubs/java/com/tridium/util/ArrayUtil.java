// Stand-in for the host framework's array utilities.
package com.tridium.util;

public final class ArrayUtil
{
  private ArrayUtil() { }

  public static void sort(int[] a) { java.util.Arrays.sort(a); }
  /** A copy of the array, of its component type, with the item added at its end. */
  public static Object[] addOne(Object[] a, Object item)
  {
    Object[] r = java.util.Arrays.copyOf(a, a.length + 1);
    r[a.length] = item;
    return r;
  }
}
