// Stand-in for the host framework's slot annotations: markers for its code generator, read by nothing here but the enum ranges.
package javax.baja.nre.annotations;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Range
{
  String value();
  int ordinal() default -1;
}
