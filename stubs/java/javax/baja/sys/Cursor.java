// Stand-in for the host framework's cursor over a sequence of objects.
package javax.baja.sys;

public interface Cursor<T> extends AutoCloseable
{
  boolean next();
  T get();
  default void close() { }
}
