// Stand-in for the host framework's abstract manager: a view on a component with a table of its
// components (the model), a discovery side (the learn, with its learn table) and commands (the
// controller), each made by the subclass on first use. It shows the learn table ("learn"), the
// table ("table") and a button per command ("commands"). When the shell shows another view its
// state is saved, and restored into the next manager of its type (and on the same component).
package javax.baja.workbench.mgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.Command;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager extends BWbComponentView
{
  protected abstract MgrModel makeModel();
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return null; }
  protected MgrState makeState() { return new MgrState(); }

  public MgrModel getModel() { if (model == null) model = makeModel(); return model; }
  public MgrController getController() { if (controller == null) controller = makeController(); return controller; }
  public MgrLearn getLearn() { if (!learnMade) { learn = makeLearn(); learnMade = true; } return learn; }
  public MgrState getState() { if (state == null) state = makeState(); return state; }

  /** What the manager is on. */
  public OrdTarget getTarget() { return ((BComponent)getCurrentValue()).getHandleOrd().resolve(); }

  public void loadValue(BObject value, Context cx)
  {
    super.loadValue(value, cx);
    MgrState s = TYPE_STATES.get(getClass());
    if (s != null) s.restoreForType(this);
    s = ORD_STATES.get(getClass().getName() + getTarget().getHandleOrd());
    if (s != null) s.restoreForOrd(this);
  }

  public void doLoadValue(BObject value, Context cx)
  {
    if (getContent() == null)
    {
      BGridPane pane = new BGridPane(1);
      if (getLearn() != null) pane.add("learn", getLearn().getTable());
      pane.add("table", getModel().getTable());
      BGridPane buttons = new BGridPane();
      for (MgrController.IMgrCommand c : getController().getCommands())
        buttons.add(null, c instanceof ToggleCommand ? new BToggleButton((ToggleCommand)c) : new BButton((Command)c));
      pane.add("commands", buttons);
      setContent(pane);
    }
    getModel().getTable().reload();
  }

  public void deactivated()
  {
    MgrState s = getState();
    s.saveForType(this);
    s.saveForOrd(this);
    TYPE_STATES.put(getClass(), s);
    ORD_STATES.put(getClass().getName() + getTarget().getHandleOrd(), s);
    super.deactivated();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  private static final Map<Class<?>, MgrState> TYPE_STATES = new ConcurrentHashMap<>();
  private static final Map<String, MgrState> ORD_STATES = new ConcurrentHashMap<>();
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private boolean learnMade;
  private MgrState state;
}
