// Stand-in for the host framework's interface of anything with a boolean value.
package javax.baja.sys;

public interface BIBoolean extends BInterface
{
  boolean getBoolean();
  BFacets getBooleanFacets();
}
