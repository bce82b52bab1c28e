// Stand-in for the host framework's error for adding a slot name that is taken.
package javax.baja.sys;

public class DuplicateSlotException extends BajaRuntimeException
{
  public DuplicateSlotException() { }
  public DuplicateSlotException(String msg) { super(msg); }
}
