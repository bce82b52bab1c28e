// Stand-in for the host framework's filter: accepts or refuses an object.
package javax.baja.nre.util;

public interface IFilter
{
  boolean accept(Object o);
}
