// Stand-in for the host framework's error for a slot name that is not there.
package javax.baja.sys;

public class NoSuchSlotException extends BajaRuntimeException
{
  public NoSuchSlotException() { }
  public NoSuchSlotException(String msg) { super(msg); }
}
