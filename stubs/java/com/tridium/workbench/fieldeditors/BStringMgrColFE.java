// Stand-in for the host framework's string field editor of a manager's column.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringMgrColFE extends BStringFE
{
  public BStringMgrColFE() { }
  public BStringMgrColFE(int columnIndex) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringMgrColFE.class);
}
