// Stand-in for the host framework's service interface: a component found by type under Services.
package javax.baja.sys;

public interface BIService extends BInterface
{
  Type[] getServiceTypes();
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;
}
