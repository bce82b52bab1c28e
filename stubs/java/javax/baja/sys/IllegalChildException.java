// Stand-in for the host framework's error for a child its parent refuses.
package javax.baja.sys;

public class IllegalChildException extends BajaRuntimeException
{
  public IllegalChildException() { }
  public IllegalChildException(String msg) { super(msg); }
}
