// Stand-in for the host framework's dynamic property slot: it holds the value it is set to.
package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class NProperty extends Property
{
  public NProperty(int flags, BValue value, BFacets facets)
  {
    super(null, flags, value, facets);
    this.value = value;
  }

  public BValue value;
}
