// Stand-in for the host framework's root interface of its objects.
package javax.baja.sys;

public interface BIObject
{
  Type getType();
}
