// Stand-in for the host framework's component view: a view on a component that receives the
// component's events (handleComponentEvent) while it is shown.
package javax.baja.workbench.view;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbComponentView extends BWbView
{
  public void loadValue(BObject value, Context cx)
  {
    subscriber.unsubscribeAll();
    if (value instanceof BComponent && autoRegisterForComponentEvents) subscriber.subscribe((BComponent)value);
    super.loadValue(value, cx);
  }

  public void deactivated() { subscriber.unsubscribeAll(); }

  public void handleComponentEvent(BComponentEvent event) { }

  /** Whether the view subscribes to its component itself; else its events reach it another way. */
  protected boolean autoRegisterForComponentEvents = true;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);

  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent e) { handleComponentEvent(e); }
  };
}
