// Stand-in for the host framework's workbench shell, headless: it shows one view at a time (its
// child "view"), opened by hyperlink on "<ord of a component>|view:<module:Type>" (a property sheet
// where no view is named); its refresh command loads the view again. Each notification raised in
// the station is handed to the handlers registered on its type.
package javax.baja.workbench;

import com.tridium.ui.UiEnv;
import com.tridium.workbench.propsheet.BPropertySheet;

import javax.baja.naming.BOrd;
import javax.baja.registry.Agents;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BNotification;
import javax.baja.workbench.util.BNotificationHandler;
import javax.baja.workbench.view.BWbView;

public class BWbShell extends BWidget
{
  /** A shell of a user's session: its views are loaded, and their edits saved, with the session's context. */
  public BWbShell(Context session)
  {
    this.session = session;
    BNotification.LISTENERS.add(this::handle);
  }

  public BWbView getActiveView() { return (BWbView)get("view"); }

  /** Shows the view the ord names on the object it resolves to. */
  public void hyperlink(BOrd ord)
  {
    String s = ord.toString();
    int i = s.indexOf("|view:");
    BObject value = BOrd.make(i < 0 ? s : s.substring(0, i)).get();
    BWbView view = (BWbView)(i < 0 ? BPropertySheet.TYPE : Sys.getType(s.substring(i + 6))).getInstance();
    if (getActiveView() != null) getActiveView().deactivated();
    setChild("view", view);
    view.loadValue(value, session);
  }

  public Command getRefreshCommand() { return refresh; }

  private void handle(BNotification n)
  {
    for (Type t : Agents.on(n.getType(), BNotificationHandler.class))
    {
      try
      {
        ((BNotificationHandler)t.getInstance()).handle(this, n, null);
      }
      catch (RuntimeException e)
      {
        UiEnv.get().getOut().println(t + " failed: " + e);
      }
    }
  }

  private final Command refresh = new Command(this, "Refresh")
  {
    public CommandArtifact doInvoke()
    {
      BWbView v = getActiveView();
      if (v == null) return null;
      UiEnv.get().getOut().println("refresh " + v.getType());
      v.loadValue(v.getCurrentValue(), v.getCurrentContext());
      return null;
    }
  };

  private final Context session;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
}
