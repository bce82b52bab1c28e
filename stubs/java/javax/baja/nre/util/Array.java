// Stand-in for the host framework's typed growable array.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Array<T> implements Iterable<T>
{
  public Array(Class<T> cls) { this.cls = cls; }

  @SuppressWarnings("unchecked")
  public Array(T[] items) { this((Class<T>)items.getClass().getComponentType()); list.addAll(Arrays.asList(items)); }

  public void add(T t) { list.add(t); }
  public void addAll(T[] items) { list.addAll(Arrays.asList(items)); }
  public void addAll(Array<T> a) { list.addAll(a.list); }
  public T get(int i) { return list.get(i); }
  public Array<T> copy() { Array<T> a = new Array<>(cls); a.list.addAll(list); return a; }
  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public boolean contains(Object o) { return list.contains(o); }
  public int indexOf(Object o) { return list.indexOf(o); }
  public boolean remove(Object o) { return list.remove(o); }
  public T remove(int i) { return list.remove(i); }
  public void clear() { list.clear(); }
  public Iterator<T> iterator() { return list.iterator(); }
  public List<T> list() { return list; }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Array<T> sort() { Collections.sort((List)list); return this; }
  public Array<T> sort(Comparator<? super T> c) { list.sort(c); return this; }

  /** The items the filter accepts, as a new array. */
  public Array<T> filter(IFilter f)
  {
    Array<T> r = new Array<>(cls);
    for (T t : list) if (f.accept(t)) r.list.add(t);
    return r;
  }

  /** Removes the items from index start, count of them. */
  public void removeRange(int start, int count) { list.subList(start, start + count).clear(); }

  /** The items as an array of the item class. */
  public T[] array() { return trim(); }

  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }

  private final Class<T> cls;
  private final List<T> list = new ArrayList<>();
}
