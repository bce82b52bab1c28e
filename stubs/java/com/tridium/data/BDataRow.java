// Stand-in for the host framework's data row: a row of a query's result that is not itself a
// component. The queries here answer with the components, so none is made.
package com.tridium.data;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDataRow extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRow.class);
}
