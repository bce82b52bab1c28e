// Stand-in for the host framework's notification: a component of values sent to the user
// interface. Here raise() prints it on the station's output, keeps the last ones raised and hands
// it to the listeners (the workbench stand-in's shell).
package javax.baja.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BComponent
{
  public void raise(boolean async)
  {
    synchronized (RAISED)
    {
      RAISED.add(this);
      if (RAISED.size() > 100) RAISED.remove(0);
    }
    StringBuilder sb = new StringBuilder("notification " + getType().getTypeName() + ":");
    for (Property p : getPropertiesArray()) sb.append(' ').append(p.getName()).append('=').append(get(p));
    System.out.println(sb);
    for (java.util.function.Consumer<BNotification> l : LISTENERS) l.accept(this);
  }

  /** What receives each notification raised: the user interfaces connected to the station. */
  public static final List<java.util.function.Consumer<BNotification>> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** The notifications raised so far, oldest first. */
  public static List<BNotification> raised() { synchronized (RAISED) { return new ArrayList<>(RAISED); } }

  private static final List<BNotification> RAISED = new ArrayList<>();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotification.class);
}
