// Stand-in for the host framework's map keyed by int.
package javax.baja.nre.util;

import java.util.HashMap;
import java.util.Map;

public class IntHashMap
{
  public synchronized Object get(int key) { return map.get(key); }
  public synchronized Object put(int key, Object value) { return map.put(key, value); }
  public synchronized Object remove(int key) { return map.remove(key); }
  public synchronized int size() { return map.size(); }

  private final Map<Integer, Object> map = new HashMap<>();
}
