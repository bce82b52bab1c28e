// Stand-in for the host framework's property validator: throws to refuse a proposed change.
package javax.baja.sys;

public interface IPropertyValidator
{
  void validate(Validatable v, Context cx);
}
