// Stand-in for the host framework's error for a service the station does not hold.
package javax.baja.sys;

public class ServiceNotFoundException extends BajaRuntimeException
{
  public ServiceNotFoundException() { }
  public ServiceNotFoundException(String msg) { super(msg); }
}
