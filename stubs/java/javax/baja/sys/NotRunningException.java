// Stand-in for the host framework's error for a call that needs a running component.
package javax.baja.sys;

public class NotRunningException extends BajaRuntimeException
{
  public NotRunningException() { }
  public NotRunningException(String msg) { super(msg); }
}
