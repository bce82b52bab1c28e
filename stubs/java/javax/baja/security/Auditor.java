// Stand-in for the host framework's auditor: where audit events go.
package javax.baja.security;

public interface Auditor
{
  void audit(AuditEvent event);
}
