// Stand-in for the host framework's error for an ordinal or tag outside a range.
package javax.baja.sys;

public class InvalidEnumException extends BajaRuntimeException
{
  public InvalidEnumException(int ordinal) { super("Invalid ordinal " + ordinal); }
  public InvalidEnumException(String tag) { super("Invalid tag " + tag); }
}
