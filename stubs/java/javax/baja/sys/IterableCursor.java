// Stand-in for the host framework's cursor that can also be iterated and streamed: both walk the
// rows the cursor has not passed yet.
package javax.baja.sys;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface IterableCursor<T> extends Cursor<T>, Iterable<T>
{
  default Iterator<T> iterator()
  {
    return new Iterator<T>()
    {
      public boolean hasNext()
      {
        if (!ahead) { more = IterableCursor.this.next(); ahead = true; }
        return more;
      }

      public T next()
      {
        if (!hasNext()) throw new NoSuchElementException();
        ahead = false;
        return IterableCursor.this.get();
      }

      private boolean ahead, more;
    };
  }

  default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }
}
