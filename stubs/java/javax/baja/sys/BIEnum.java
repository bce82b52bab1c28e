// Stand-in for the host framework's interface of anything with an enum value.
package javax.baja.sys;

public interface BIEnum extends BInterface
{
  BEnum getEnum();
  BFacets getEnumFacets();
}
