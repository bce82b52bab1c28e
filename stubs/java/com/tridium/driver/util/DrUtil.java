// Stand-in for the host framework's driver helpers.
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public final class DrUtil
{
  private DrUtil() { }

  /** The nearest ancestor of the value that is of the type, or null. */
  public static BComponent getParent(BComplex value, Type type)
  {
    for (BComplex c = value.getParent(); c != null; c = c.getParent()) if (c instanceof BComponent && c.getType().is(type)) return (BComponent)c;
    return null;
  }

  /** The components of the class under the root, looking into the children of the folder class too. */
  public static <T> java.util.List<T> collect(BComponent root, Class<T> cls, Class<?> folder, java.util.List<T> l)
  {
    for (BComponent k : root.getChildComponents())
    {
      if (cls.isInstance(k)) l.add(cls.cast(k));
      else if (folder.isInstance(k)) collect(k, cls, folder, l);
    }
    return l;
  }
}
