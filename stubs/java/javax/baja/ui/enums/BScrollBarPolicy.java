// Stand-in for the host framework's scroll bar policy.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BScrollBarPolicy extends BFrozenEnum
{
  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(0);

  private BScrollBarPolicy(int ordinal) { super(ordinal); }

  public static final BScrollBarPolicy DEFAULT = asNeeded;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);
}
