// Stand-in for the host framework's widget, headless: a component in a tree of widgets that only
// holds its state; nothing is drawn. A widget's children are its dynamic properties (one added
// without a name is named "_", "_1", ...); linkTo hands a topic fired by another component on to an
// action or a topic of this widget.
package javax.baja.ui;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public class BWidget extends BComponent
{
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** A widget is moved here from the parent it had; one without a name gets one. */
  public Property add(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    // Moves a widget that already has a parent, where the host's add throws
    // AlreadyParentedException for a value that is already parented.
    if (v instanceof BWidget && ((BWidget)v).getParent() instanceof BComponent)
      ((BComponent)((BWidget)v).getParent()).remove(((BWidget)v).getPropertyInParent());
    return super.add(name == null ? "_?" : name, v, flags, facets, cx);
  }

  /** Sets the child of the name, replacing the one there. */
  protected void setChild(String name, BWidget w)
  {
    if (get(name) != null) remove(name);
    if (w != null) add(name, w);
  }

  /** Runs the runnable on the user interface's thread (see com.tridium.ui.UiEnv). */
  public static void invokeLater(Runnable r) { com.tridium.ui.UiEnv.get().invokeLater(r); }

  public void linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { linkTo(null, source, sourceSlot, targetSlot); }

  /** When the source fires the topic, this widget's target action is invoked or its target topic fired. */
  public void linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getId() != BComponentEvent.TOPIC_FIRED || !e.getSlotName().equals(sourceSlot.getName())) return;
        if (targetSlot.isAction()) invoke((Action)targetSlot, null);
        else if (targetSlot.isTopic())
        {
          int id = e.getValue() instanceof BWidgetEvent ? ((BWidgetEvent)e.getValue()).getId() : BWidgetEvent.ACTION_PERFORMED;
          fire((Topic)targetSlot, new BWidgetEvent(id, BWidget.this), null);
        }
      }
    }.subscribe(source);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);
  private boolean enabled = true;
}
