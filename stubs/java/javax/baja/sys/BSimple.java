// Stand-in for the host framework's immutable value, written to and read from a string.
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimple.class);

  public boolean isSimple() { return true; }
  public BValue newCopy(boolean exact) { return this; }

  public abstract String encodeToString();
  /** A new value of this type read from the string encodeToString wrote. */
  public abstract BObject decodeFromString(String s) throws Exception;

  public String toString() { return encodeToString(); }
}
