// Stand-in for the host framework's keyboard accelerator of a command: no keys are read here.
package javax.baja.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAccelerator extends BSimple
{
  private BAccelerator(String keys) { this.keys = keys; }

  public boolean equals(Object o) { return o instanceof BAccelerator && ((BAccelerator)o).keys.equals(keys); }
  public int hashCode() { return keys.hashCode(); }
  public String encodeToString() { return keys; }
  public BObject decodeFromString(String s) { return new BAccelerator(s); }

  public static final BAccelerator DEFAULT = new BAccelerator("");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccelerator.class);
  private final String keys;
}
