// Stand-in for the host framework's slot annotations: markers for its code generator, read by nothing here.
package javax.baja.nre.annotations;

public @interface NiagaraType
{
  AgentOn[] agent() default {};
}
