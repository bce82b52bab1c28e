// Stand-in for the host framework's interface of work that a coalescing queue merges: items with
// equal keys become one.
package javax.baja.util;

public interface ICoalesceable
{
  Object getCoalesceKey();
  ICoalesceable coalesce(ICoalesceable c);
}
