// Stand-in for the host framework's subscriber: receives the events of the components it subscribes.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

public class Subscriber
{
  public void event(BComponentEvent e) { }

  public void subscribe(BComponent c) { synchronized (this) { if (!comps.contains(c)) comps.add(c); } c.subscribe(this); }
  public void unsubscribe(BComponent c) { synchronized (this) { comps.remove(c); } c.unsubscribe(this); }

  public void unsubscribeAll()
  {
    List<BComponent> l;
    synchronized (this) { l = new ArrayList<>(comps); comps.clear(); }
    for (BComponent c : l) c.unsubscribe(this);
  }

  public synchronized BComponent[] getSubscribed() { return comps.toArray(new BComponent[0]); }

  private final List<BComponent> comps = new ArrayList<>();
}
