// Stand-in for the host framework's view of a proposed change, handed to a property validator.
package javax.baja.sys;

public interface Validatable
{
  /** The proposed value of the property being changed, else the current value. */
  BValue getProposedValue(Property p);
  BComplex getValidatedComplex();
}
