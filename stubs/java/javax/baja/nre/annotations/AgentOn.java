// Stand-in for the host framework's slot annotations: the types an agent is registered on, read at
// run time (javax.baja.registry.Agents).
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AgentOn
{
  String[] types() default {};
  String[] requiredPermissions() default {};
}
