// Stand-in for the host framework's handle of posted work.
package javax.baja.util;

public interface IFuture
{
  boolean isComplete();
}
