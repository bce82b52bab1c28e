// Stand-in for the host framework's field editor of a string: its text in a text field.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringFE extends BSimpleFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringFE.class);
}
