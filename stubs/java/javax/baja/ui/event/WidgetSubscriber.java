// Stand-in for the host framework's widget subscriber: the widget events fired by the widgets it
// subscribes reach modified or actionPerformed.
package javax.baja.ui.event;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

public class WidgetSubscriber extends Subscriber
{
  public void event(BComponentEvent e)
  {
    if (!(e.getValue() instanceof BWidgetEvent)) return;
    BWidgetEvent we = (BWidgetEvent)e.getValue();
    if (we.getId() == BWidgetEvent.MODIFIED) modified(we);
    else if (we.getId() == BWidgetEvent.ACTION_PERFORMED) actionPerformed(we);
  }

  public void modified(BWidgetEvent event) { }
  public void actionPerformed(BWidgetEvent event) { }
}
