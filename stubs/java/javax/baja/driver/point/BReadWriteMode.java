// Stand-in for the host framework's read/write mode of a proxy extension.
package javax.baja.driver.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BReadWriteMode extends BFrozenEnum
{
  public static final BReadWriteMode readonly = new BReadWriteMode(0);
  public static final BReadWriteMode readWrite = new BReadWriteMode(1);
  public static final BReadWriteMode write = new BReadWriteMode(2);

  public static BReadWriteMode make(int ordinal) { return (BReadWriteMode)readonly.getRange().get(ordinal, false); }
  private BReadWriteMode(int ordinal) { super(ordinal); }

  public boolean isReadonly() { return this == readonly; }
  public boolean isWritable() { return this != readonly; }

  public static final BReadWriteMode DEFAULT = readonly;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReadWriteMode.class);
}
