// Stand-in for the host framework's slot facets helper of its newer driver kit.
package com.tridium.ndriver.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

public final class SfUtil
{
  private SfUtil() { }

  /** Facets that hold each of the keys set to true. */
  public static BFacets incl(String... keys)
  {
    BObject[] values = new BObject[keys.length];
    java.util.Arrays.fill(values, BBoolean.TRUE);
    return BFacets.make(keys, values);
  }
}
