// Stand-in for the host framework's interface of anything with a numeric value.
package javax.baja.sys;

public interface BINumeric extends BInterface
{
  double getNumeric();
  BFacets getNumericFacets();
}
