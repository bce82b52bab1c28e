// Stand-in for the host framework's slot annotations: markers for its code generator; the agents
// a type registers are read at run time (javax.baja.registry.Agents).
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NiagaraType
{
  AgentOn[] agent() default {};
}
