// Stand-in for the host framework's wire sheet pane, headless: the canvas (in a scroll pane) that
// shows the components of the sheet's component, its grid, what is selected, and its controller,
// which takes the user's gestures: the background menu at a point (what the wire sheet adds to its
// "new" submenu) and the component's events. The pane subscribes to the component it shows and
// hands its events to the wire sheet that holds it.
package com.tridium.wiresheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.gx.Point;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.wiresheet.BWireSheet;

public class BWireSheetPane extends BWidget
{
  public BWireSheetPane() { add("scroll", new BScrollPane(new BWsCanvas())); }

  public BScrollPane getScrollPane() { return (BScrollPane)get("scroll"); }
  public BWsCanvas getCanvas() { return (BWsCanvas)getScrollPane().get("content"); }

  /** Shows the component: its events go to the wire sheet from now on, and nothing is selected. */
  public void doLoadValue(BObject value, Context cx)
  {
    subscriber.unsubscribeAll();
    if (value instanceof BComponent) subscriber.subscribe((BComponent)value);
    selection.setComponents(new BComponent[0]);
  }

  public void deactivated() { subscriber.unsubscribeAll(); }

  /** The wire sheet that shows this pane. */
  BWireSheet getWireSheet()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof BWireSheet) return (BWireSheet)p;
    return null;
  }

  public final WixelGrid grid = new WixelGrid(20);
  public final Controller controller = new Controller();
  public final Selection selection = new Selection();
  public final Commands commands = new Commands();

  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent e) { if (getWireSheet() != null) getWireSheet().handleComponentEvent(e); }
  };

  /** The user's gestures on the sheet. */
  public class Controller
  {
    /** Where the user last pressed on the sheet (pixels). */
    public Point dropPoint = new Point();

    /** The background menu where the user pressed: a "new" submenu, and what the wire sheet adds. */
    public BMenu backgroundPopup(double x, double y)
    {
      dropPoint = new Point(x, y);
      BMenu menu = new BMenu();
      menu.add("new", new BSubMenuItem(new BMenu("New")));
      return getWireSheet().makeBackgroundPopup(menu);
    }

    /** A component removed from the sheet leaves the selection; nothing else is drawn here. */
    public void handleComponentEvent(BComponentEvent e)
    {
      if (e.getId() != BComponentEvent.PROPERTY_REMOVED) return;
      List<BComponent> l = new ArrayList<>(Arrays.asList(selection.getComponents()));
      l.removeIf(c -> c.getParent() == null);
      selection.setComponents(l.toArray(new BComponent[0]));
    }

    public Mark getSelectionAsMark()
    {
      BComponent[] c = selection.getComponents();
      String[] names = new String[c.length];
      for (int i = 0; i < c.length; i++) names[i] = c[i].getName();
      return new Mark(c, names);
    }
  }

  /** The components selected on the sheet. */
  public class Selection
  {
    public BComponent[] getComponents() { return selected.clone(); }
    public void setComponents(BComponent[] c) { selected = c.clone(); }
    private BComponent[] selected = new BComponent[0];
  }

  /** The sheet's own menus and tool bar: none here. */
  public class Commands
  {
    public BMenu[] getViewMenus() { return new BMenu[0]; }
    public BToolBar getViewToolBar() { return new BToolBar(); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheetPane.class);
}
