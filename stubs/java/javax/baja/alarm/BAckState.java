// Stand-in for the host framework's alarm acknowledgement state.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAckState extends BFrozenEnum
{
  public static final BAckState acked = new BAckState(0);
  public static final BAckState unacked = new BAckState(1);
  public static final BAckState ackPending = new BAckState(2);

  public static BAckState make(int ordinal) { return (BAckState)acked.getRange().get(ordinal, false); }
  private BAckState(int ordinal) { super(ordinal); }

  public static final BAckState DEFAULT = unacked;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAckState.class);
}
