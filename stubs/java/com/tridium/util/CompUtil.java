// Stand-in for the host framework's component utilities.
package com.tridium.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

public final class CompUtil
{
  private CompUtil() { }

  /** The descendants of the component that are of the class, depth first, as an array of that class. */
  public static Object[] getDescendants(BComponent root, Class<?> cls)
  {
    List<Object> l = new ArrayList<>();
    collect(root, cls, l);
    return l.toArray((Object[])java.lang.reflect.Array.newInstance(cls, l.size()));
  }

  private static void collect(BComponent c, Class<?> cls, List<Object> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (cls.isInstance(k)) l.add(k);
      collect(k, cls, l);
    }
  }
}
