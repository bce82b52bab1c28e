// Stand-in for the host framework's exception of a full queue.
package javax.baja.util;

public class QueueFullException extends RuntimeException
{
  public QueueFullException() { super("queue full"); }
}
