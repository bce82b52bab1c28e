// Stand-in for the host framework's slot annotations: markers for its code generator, read by nothing here.
package javax.baja.nre.annotations;

public @interface NiagaraTopic
{
  String name();
  String eventType() default "";
  int flags() default 0;
}
